/*
 * Inflates a row with a title, a currency label and an editable number field, and exposes each as
 * a public field. Callers use these fields to read the entered amount and set the labels. Every
 * constructor inflates once through inflateLayout into bindViews.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;

public class ConsumeWidget extends LinearLayout {
    public TextView mDollar;
    public EditText mEtConsumeNum;
    public TextView mTvTitle;
    public View mViewDivider;

    public ConsumeWidget(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // The inflated root is this widget itself, because it is passed as the attach root.
        bindViews(LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_consume, this));
    }

    private void bindViews(View view) {
        this.mViewDivider = view.findViewById(R.id.view_divider);
        this.mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        this.mDollar = (TextView) view.findViewById(R.id.tv_dollar);
        this.mEtConsumeNum = (EditText) view.findViewById(R.id.et_consume_num);
        // Skipped below API 21, where setElevation is missing. The negative Z lets siblings at
        // default elevation draw over this widget.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }

    public ConsumeWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public ConsumeWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }
}
