/*
 * Inflates a card with a title, a link line and two rounded images, and stores each child in a
 * public field for callers to populate. It also rounds the image frame through a corner feature.
 * All three constructors delegate to inflateLayout, which hands the inflated root to bindViews. A
 * new constructor that skips that call leaves every field null.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvelix.commonui.roundrect.ZenvelixRoundCornerImageView;
import com.zenvelix.commonui.uikit.ZenvelixFrameLayout;
import com.zenvelix.commonui.uikit.features.RoundFeature;
import com.zenvelix.rseller2.R;

public class CommodityWidget extends LinearLayout {
    public View mColonView;
    public ZenvelixFrameLayout mFlCommodityImgLayout;
    public ZenvelixRoundCornerImageView mIvCommodityImgOne;
    public ZenvelixRoundCornerImageView mIvCommodityImgTwo;
    public View mMaskView;
    public RelativeLayout mRlCommodityContainer;
    public TextView mTvLink;
    public TextView mTvTitle;
    public View mViewDivider;

    public CommodityWidget(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // Inflating with this as the root attaches the children and returns this widget, so
        // bindViews receives the widget itself.
        bindViews(LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_commodity, this));
    }

    private void bindViews(View rootView) {
        this.mViewDivider = rootView.findViewById(R.id.view_divider);
        this.mRlCommodityContainer = (RelativeLayout) rootView.findViewById(R.id.rl_commodity_container);
        this.mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        this.mIvCommodityImgOne = (ZenvelixRoundCornerImageView) rootView.findViewById(R.id.iv_commodity_img_one);
        this.mFlCommodityImgLayout = (ZenvelixFrameLayout) rootView.findViewById(R.id.fl_commodity_img_layout);
        this.mIvCommodityImgTwo = (ZenvelixRoundCornerImageView) rootView.findViewById(R.id.iv_commodity_img_two);
        this.mTvLink = (TextView) rootView.findViewById(R.id.tv_link_text);
        this.mMaskView = rootView.findViewById(R.id.view_mask);
        this.mColonView = rootView.findViewById(R.id.view_colon);
        // The frame must be looked up before this point, or addFeature would throw on a null
        // field. The same 0.1f radius on all four corners gives uniform rounding.
        RoundFeature roundFeature = new RoundFeature();
        roundFeature.setRadius(0.1f, 0.1f, 0.1f, 0.1f);
        this.mFlCommodityImgLayout.addFeature(roundFeature);
        // Guarded because setElevation is absent before API 21. The value -100 places the widget
        // beneath siblings at default elevation when they overlap.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }

    public CommodityWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public CommodityWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }
}
