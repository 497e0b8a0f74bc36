/*
 * Inflates a name, a title and a rating bar into this widget and keeps them in public fields for
 * callers to set. inflateLayout binds the views first and only then lowers the elevation. Every
 * constructor routes through it after its super call.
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
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;

public class CreditHotelScoreWidget extends LinearLayout {
    public ZenvelixRatingBar mFrbRateStar;
    public TextView mTvName;
    public TextView mTvTitle;

    public CreditHotelScoreWidget(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        bindViews(LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_credit_score, this));
        // Runs only on API 21 and up, where setElevation exists. The value -100 keeps this widget
        // under siblings left at default elevation.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }

    private void bindViews(View rootView) {
        // Lookups run against the inflated root, which is this widget, so they find the children
        // of this layout.
        this.mTvName = (TextView) rootView.findViewById(R.id.tv_name);
        this.mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        this.mFrbRateStar = (ZenvelixRatingBar) rootView.findViewById(R.id.frb_rate_star);
    }

    public CreditHotelScoreWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public CreditHotelScoreWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }
}
