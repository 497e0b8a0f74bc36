/*
 * Shows a flash-sale page in a web view and offers an image button that leads to the app's home
 * page. The page URL comes from the fragment argument "url". A half-transparent guide mask with an
 * arrow and text is shown until the button has been tapped once; that state is kept in the
 * seckill_index shared preferences. onCreateView inflates the layout, and onViewCreated then runs
 * initView, which relies on mView already being set.
 */
package com.taobao.trip.commonbusiness.seckill.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.TripBaseFragment;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.unicorn.webview.TripWebview;

public class SeckillIndexFragment extends TripBaseFragment {
    /**
     * Preferences file name and key that remember whether the home button has been tapped. The key
     * defaults to true, meaning not yet tapped.
     */
    private static final String SECKILL_INDEX = "seckill_index";
    private static final String IS_FIRST_CLICK_GOTO_TRIP_HOME = "is_first_click_goto_trip_home";
    private static final String URL_BLANK = "缺少地址";
    private View mView;
    private TripWebview mWebView;
    private ImageView mIvGotoTripIndex;
    private TextView mTvGotoTripIndex;
    private ImageView mIvArrow;
    private RelativeLayout maskRelativeLayout;


    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        mWebView = (TripWebview) mView.findViewById(R.id.wv_seckill_index);
        // The web view cache is cleared each time the view is set up, so the page is fetched
        // fresh.
        mWebView.clearCache(true);
        String url = getArguments().getString("url");
        // With no URL, a long toast is shown and setup stops here, so the mask keeps its layout
        // state and the home button gets no click listener.
        if (StringUtils.isEmpty(url)) {
            toast(URL_BLANK, Toast.LENGTH_LONG);
            return;
        }
        mWebView.loadUrl(url);

        maskRelativeLayout = (RelativeLayout)mView.findViewById(R.id.seckill_index_mask);
        mIvArrow = (ImageView) mView.findViewById(R.id.iv_seckill_index_arrow);
        mTvGotoTripIndex = (TextView) mView.findViewById(R.id.tv_seckill_index_goto_trip_home);

        if (isFirstClickImg()) {
            maskRelativeLayout.setBackgroundColor(getResources().getColor(R.color.seckill_webview_background_color));
            // Alpha 127 of 255 makes the mask background roughly half transparent.
            maskRelativeLayout.getBackground().setAlpha(127);

        } else {
            maskRelativeLayout.setVisibility(View.GONE);
            mIvArrow.setVisibility(View.GONE);
            mTvGotoTripIndex.setVisibility(View.GONE);
        }


        mIvGotoTripIndex = (ImageView) mView.findViewById(R.id.iv_seckill_index_goto_trip_home);
        // A tap first records that the button was used, so the guide mask is hidden next time. It
        // then opens the home page and pops this fragment.
        mIvGotoTripIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setImageButtinClick();
                gotoPage("home_main", null, null);
                popToBack();
            }
        });
    }

    private boolean isFirstClickImg() {
        SharedPreferences preferences = mAct.getSharedPreferences(SECKILL_INDEX, Context.MODE_PRIVATE);
        boolean isFirstClick = preferences.getBoolean(IS_FIRST_CLICK_GOTO_TRIP_HOME, true);
        return isFirstClick;
    }

    /**
     * commit writes synchronously, so the flag is stored before navigation starts.
     */
    private void setImageButtinClick() {
        SharedPreferences preferences = mAct.getSharedPreferences(SECKILL_INDEX, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_FIRST_CLICK_GOTO_TRIP_HOME, false);
        editor.commit();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.seckill_index, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.9498845.0.0";
    }
}
