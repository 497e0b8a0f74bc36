/*
 * Builds the location row of the publisher by inflating a layout into this LinearLayout and
 * binding its title, location text, icon, tag, container and divider into public fields. The tag
 * starts hidden, and callers change text and visibility through the fields after construction.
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
import com.zenvelix.rseller2.R;

public class LocationIconWidget extends LinearLayout {

    public TextView mTvTitle;
    public TextView mTvLocation;
    public ZenvelixRoundCornerImageView mIvIcon;

    public LinearLayout mLocation_tag;
    public RelativeLayout mLlLocationContainer;
    public View mViewDivider;

    public LocationIconWidget(Context context) {
        super(context);
        inflateLayout(context);
    }

    public LocationIconWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public LocationIconWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }


    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is attached to this widget, so the returned root is this view.
        View rootView = inflater.inflate(R.layout.commonbiz_publisher_location_icon, this);
        bindViews(rootView);
    }

    private void bindViews(View view) {
        // Lookups go through this widget rather than the passed root; both reach the same children
        // since inflation attached them here.
        mViewDivider = findViewById(R.id.view_divider);
        // Each cast requires the view with that id to be of the cast type, otherwise construction
        // throws ClassCastException.
        mLlLocationContainer = (RelativeLayout) findViewById(R.id.cus_ll_location_container);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvLocation = (TextView) findViewById(R.id.tv_location);
        mIvIcon = (ZenvelixRoundCornerImageView) findViewById(R.id.ll_location_icon);
        mLocation_tag = (LinearLayout) findViewById(R.id.location_tag);
        // The location tag begins as GONE, so it takes no space until a caller makes it visible.
        mLocation_tag.setVisibility(GONE);
        // setElevation exists only from API 21, so older devices skip this negative elevation.
        if (Build.VERSION.SDK_INT >= 21)
            setElevation(-100);
    }

}
