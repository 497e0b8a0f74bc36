/*
 * Builds the loading footer for the list by inflating the pull-to-refresh footer layout and
 * reducing it to a small spinner and a tip line. Three state setters switch which of those parts
 * show and what the tip says, for a load that is running, has failed, or has nothing more to
 * fetch. The view is built once and handed out through getContentView.
 */
package com.taobao.trip.commonbusiness.guesslike.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.widget.BaseLoadingView;

public class GuessLikeLoadView {
    private View mContentView;
    private TextView mScrollRefreshTips;
    private BaseLoadingView mProgressBar;

    public GuessLikeLoadView(Context context) {
        // Inflating with a null parent means layout_ attributes on the layout's root element are
        // not applied to the returned view.
        mContentView = LayoutInflater.from(context).inflate(R.layout.trip_common_refresh_pull_foot, null);
        mContentView.setBackgroundColor(Color.TRANSPARENT);
        mContentView.findViewById(R.id.foot_arrow).setVisibility(View.GONE);
        mProgressBar = mContentView.findViewById(R.id.foot_progressBar);
        mProgressBar.setLoadingMode(BaseLoadingView.LoadingMode.SMALL);
        mScrollRefreshTips = mContentView.findViewById(R.id.foot_tips);
        mScrollRefreshTips.setVisibility(View.GONE);
        mContentView.setPadding(0, 0, 0, 0);
    }

    public View getContentView() {
        return mContentView;
    }

    public void onRefreshComplete() {
        mProgressBar.setVisibility(View.GONE);
        mScrollRefreshTips.setVisibility(View.VISIBLE);
        mScrollRefreshTips.setText("亲，没有更多了");
        // Clearing the click listener leaves the footer inert once the end is reached, while the
        // failure state keeps any listener a caller set on getContentView.
        mContentView.setOnClickListener(null);
    }

    public void onRefreshFiled(String failMessage) {
        mProgressBar.setVisibility(View.GONE);
        mScrollRefreshTips.setVisibility(View.VISIBLE);
        mScrollRefreshTips.setText(failMessage);
    }

    public void onRefreshing() {
        mProgressBar.setVisibility(View.VISIBLE);
        mScrollRefreshTips.setVisibility(View.VISIBLE);
        mScrollRefreshTips.setText("正在加载");
        mContentView.setOnClickListener(null);
    }
}
