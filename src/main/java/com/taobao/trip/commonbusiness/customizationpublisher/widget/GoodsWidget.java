/*
 * Builds the goods row of the publisher: it inflates a layout into this LinearLayout, binds the
 * row's text, image, divider, mask and placeholder views into public fields, and rounds the frame
 * that holds the commodity images. Callers set content and visibility on the fields directly.
 * Every constructor reaches bindViews through inflateLayout, so the fields and the rounding are in
 * place as soon as construction returns.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.widget;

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

public class GoodsWidget extends LinearLayout {
    public RelativeLayout mRlCommodityContainer;
    public TextView mTvTitle;
    /**
     * First commodity image; the second shares the same frame.
     */
    public ZenvelixRoundCornerImageView mIvCommodityImgOne;
    public ZenvelixFrameLayout mFlCommodityImgLayout;
    public ZenvelixRoundCornerImageView mIvCommodityImgTwo;
    public TextView mTvLink;
    public View mViewDivider;
    /**
     * Mask view bound from the layout; the code here only looks it up.
     */
    public View mMaskView;
    public View mColonView;

    public ZenvelixRoundCornerImageView mIvIcon;
    public TextView mTvPlaceholder;//占位文字

    public GoodsWidget(Context context) {
        super(context);
        inflateLayout(context);
    }

    public GoodsWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public GoodsWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the parent attaches the layout, making this widget the returned
        // root.
        View rootView = inflater.inflate(R.layout.commonbiz_publisher_goods, this);
        bindViews(rootView);
    }

    private void bindViews(View view) {
        mViewDivider = view.findViewById(R.id.view_divider);
        mRlCommodityContainer = view.findViewById(R.id.rl_goods_container);
        mTvTitle = view.findViewById(R.id.tv_title);
        mIvCommodityImgOne = view.findViewById(R.id.iv_commodity_img_one);
        mFlCommodityImgLayout = view.findViewById(R.id.fl_commodity_img_layout);
        mIvCommodityImgTwo = view.findViewById(R.id.iv_commodity_img_two);
        mTvLink = view.findViewById(R.id.tv_link_text);
        mMaskView = view.findViewById(R.id.view_mask);
        mColonView = view.findViewById(R.id.view_colon);

        // These lookups search this widget rather than the passed root, which holds the same
        // inflated children.
        mIvIcon = findViewById(R.id.ll_goods_icon);
        mTvPlaceholder = findViewById(R.id.tv_placeholder_text);

        // The same radius value is given to all four corners of the feature.
        RoundFeature feature = new RoundFeature();
        feature.setRadius(0.1f, 0.1f, 0.1f, 0.1f);
        // Adding the feature to the image frame applies the rounding to the area holding both
        // commodity images.
        mFlCommodityImgLayout.addFeature(feature);

        // setElevation exists only from API 21, so older devices skip this negative elevation.
        if (Build.VERSION.SDK_INT >= 21)
            setElevation(-100);

    }

}
