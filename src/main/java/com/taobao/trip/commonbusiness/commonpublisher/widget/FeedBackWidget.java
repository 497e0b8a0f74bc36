/*
 * Inflates a title and a LinearLayout container that callers can add child views to, and exposes
 * both as public fields. Every constructor runs inflateLayout and then bindViews, once each.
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

public class FeedBackWidget extends LinearLayout {
    public LinearLayout mContainer;
    public TextView mTitle;

    public FeedBackWidget(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // With this passed as the root, inflate attaches the children and returns this widget.
        bindViews(LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_feedback_container, this));
    }

    private void bindViews(View view) {
        this.mContainer = (LinearLayout) view.findViewById(R.id.ll_multi_evaluation_container);
        this.mTitle = (TextView) view.findViewById(R.id.tv_title);
        // setElevation exists only from API 21 on. The value -100 makes siblings at default
        // elevation draw above this widget.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }

    public FeedBackWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public FeedBackWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }
}
