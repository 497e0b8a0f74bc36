/*
 * Inflates a titled tag area with an expand arrow and a divider, and exposes each view as a public
 * field for callers to fill and toggle. Each constructor inflates through inflateLayout into
 * bindViews.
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

import com.zenvelix.commonui.tagview.FilggyAutoTagView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class LabelsWidget extends LinearLayout {
    public FilggyAutoTagView mFatvTagView;
    public IconFontTextView mIftvExpandArrow;
    public TextView mTvTitle;
    public View mViewDivider;

    public LabelsWidget(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        bindViews(LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_labels, this));
    }

    private void bindViews(View view) {
        // Lookups go through this widget rather than the passed view. Both give the same results,
        // because inflate returned this widget as the attach root.
        this.mViewDivider = findViewById(R.id.view_divider);
        this.mTvTitle = (TextView) findViewById(R.id.tv_title);
        this.mFatvTagView = (FilggyAutoTagView) findViewById(R.id.fatv_tag_view);
        this.mIftvExpandArrow = (IconFontTextView) findViewById(R.id.iftv_expand_arrow);
        // setElevation exists from API 21 on. The value -100 keeps this widget under siblings at
        // default elevation.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }

    public LabelsWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public LabelsWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }
}
