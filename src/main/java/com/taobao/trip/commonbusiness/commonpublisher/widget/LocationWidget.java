/*
 * Inflates a titled location row with a divider and a container, and exposes its views as public
 * fields for callers to set text and visibility on. Every constructor goes through inflateLayout
 * and then bindViews after its super call, so the fields are set once construction returns.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;

public class LocationWidget extends LinearLayout {
    public LinearLayout mLlLocationContainer;
    public TextView mTvLocation;
    public TextView mTvTitle;
    public View mViewDivider;

    public LocationWidget(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        bindViews(LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_location, this));
    }

    private void bindViews(View view) {
        // Calling findViewById on this widget matches a lookup on the passed view, because the
        // inflated root is this widget.
        this.mViewDivider = findViewById(R.id.view_divider);
        this.mLlLocationContainer = (LinearLayout) findViewById(R.id.ll_location_container);
        this.mTvTitle = (TextView) findViewById(R.id.tv_title);
        this.mTvLocation = (TextView) findViewById(R.id.tv_location);
        // Skipped before API 21, which lacks setElevation. The negative value puts this widget
        // beneath siblings at default elevation.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }

    public LocationWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public LocationWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }
}
