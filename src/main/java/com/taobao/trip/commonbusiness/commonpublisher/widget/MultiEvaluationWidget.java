/*
 * Inflates one LinearLayout container and exposes it as mContainer, so callers can add child views
 * at run time. Each constructor runs inflateLayout, which passes the attached root to bindViews.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;

public class MultiEvaluationWidget extends LinearLayout {
    public LinearLayout mContainer;

    public MultiEvaluationWidget(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        bindViews(LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_multi_evaluation_container, this));
    }

    private void bindViews(View view) {
        // The inflated root is this widget, so this lookup finds the container from this layout.
        this.mContainer = (LinearLayout) view.findViewById(R.id.ll_multi_evaluation_container);
        // setElevation exists from API 21 on. The negative value sends this widget under siblings
        // at default elevation.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }

    public MultiEvaluationWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public MultiEvaluationWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }
}
