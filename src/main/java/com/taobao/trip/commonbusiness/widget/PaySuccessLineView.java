/*
 * Shows a single full-width, fixed-height row with an icon and a title, plus an optional subtitle
 * row inflated from a ViewStub. As with the card view, initializeData stores the CrossSaleCardInfo
 * and callback, and notifyDataChanged must follow to bind them. The title takes the color given by
 * titleColor when that string parses, and the icon comes from a local drawable or a URL. Tapping
 * the subtitle row reports subTitleHref to the callback with a null trackname and hrefType "0".
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;
import com.taobao.trip.commonbusiness.utils.ViewUtils;
import com.taobao.trip.commonui.util.UIUtils;

/**
 * 直线型
 */
public class PaySuccessLineView extends RelativeLayout implements View.OnClickListener {

    /**
     * Null means taps on the subtitle row are ignored.
     */
    private PaySuccessClickLinstener mCallback;

    private ZenvelixImageView mLineIcon;

    private TextView mLineText;

    /**
     * Null until the first bindSubTitle call inflates the stub; it stays null when the data has no
     * subtitle.
     */
    private View mSubTitleLayout;

    //数据源
    private QueryTMSResourcesNet.CrossSaleCardInfo mCardInfo;


    public PaySuccessLineView(Context context) {
        super(context);
        initView(context);
    }

    public PaySuccessLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PaySuccessLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns 0 both for an empty string and for one Color.parseColor rejects with an exception.
     * Callers treat 0 as "no color", so a value that parses to 0, such as "#00000000", is also
     * ignored.
     */
    private int parseColor(String value) {
        int color = 0;
        try {
            if (!TextUtils.isEmpty(value)) {
                color = Color.parseColor(value);
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return color;
    }

    /**
     * Expects mCardInfo to be non-null; notifyDataChanged calls it only after checking that
     * subTitle is non-empty.
     */
    private void bindSubTitle() {
        // Inflating replaces the stub in its parent, so the inflated row is kept and reused on
        // later calls.
        if (mSubTitleLayout == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.vs_pay_success_line_desc);
            mSubTitleLayout = stub.inflate();
        }
        View layout = mSubTitleLayout;
        // The whole subtitle row is the click target, and within this class it is the only view
        // that registers this listener.
        layout.setOnClickListener(this);
        TextView tv = (TextView) layout.findViewById(R.id.tv_pay_success_sub_title);
        ZenvelixImageView subTitleIcon = (ZenvelixImageView) layout.findViewById(R.id.iv_pay_success_sub_title_img);
        tv.setText(mCardInfo.subTitle);
        // An empty subTitleImage leaves the small icon as the layout or an earlier bind set it.
        if (!TextUtils.isEmpty(mCardInfo.subTitleImage)) {
            subTitleIcon.setImageUrl(mCardInfo.subTitleImage);
        }
    }

    private void initView(Context context) {
        // The height is fixed at 60dp, e.g. 180px at density 3.
        int linePartHight = UIUtils.dip2px(context, 60);

        // The layout params are set on the view itself, giving it the parent's full width and the
        // fixed height computed above.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, linePartHight);
        setLayoutParams(lp);
        LayoutInflater.from(context).inflate(R.layout.item_pay_success_line_view, this);
        mLineIcon = (ZenvelixImageView) this.findViewById(R.id.iv_pay_line_icon);
        mLineText = (TextView) this.findViewById(R.id.tv_pay_success_line_title);
    }

    public void initializeData(QueryTMSResourcesNet.CrossSaleCardInfo info, PaySuccessClickLinstener callback) {
        mCardInfo = info;
        mCallback = callback;
    }

    public void notifyDataChanged() {
        // An empty title hides the whole row, even when a subtitle is present.
        if (mCardInfo == null || TextUtils.isEmpty(mCardInfo.title)) {
            setVisibility(View.GONE);
        } else {
            mLineText.setText(mCardInfo.title);
            int color = parseColor(mCardInfo.titleColor);
            // A result of 0 keeps the text color that comes from the layout.
            if (0 != color) {
                mLineText.setTextColor(color);
            }
            // A non-zero local drawable id is used directly. Otherwise titleImage is loaded as a
            // URL, with the gray default icon as placeholder and error image.
            int tempRes = ViewUtils.getDrawableFromLocal(getContext(), mCardInfo.titleImage);
            if (tempRes != 0) {
                mLineIcon.setImageResource(tempRes);
            } else {
                Drawable defaultDrawable = getResources()
                    .getDrawable(R.drawable.ic_task_gray_default);
                if (defaultDrawable == null) {
                    defaultDrawable = new ColorDrawable(Color.TRANSPARENT);
                }
                mLineIcon.setErrorImageResId(R.drawable.ic_task_gray_default);
                mLineIcon.setPlaceHoldImageResId(R.drawable.ic_task_gray_default);
                mLineIcon.setImageUrl(mCardInfo.titleImage);
            }
            // The subtitle row is only inflated and bound when there is subtitle text.
            if (!TextUtils.isEmpty(mCardInfo.subTitle)) {
                bindSubTitle();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // An empty subTitleHref means the tap is not passed on.
        if (null != mCallback && !TextUtils.isEmpty(mCardInfo.subTitleHref)) {
            mCallback.onPaySuccessItemClick(mCardInfo.subTitleHref, null, "0", mCardInfo.trackArgs);
        }
    }
}
