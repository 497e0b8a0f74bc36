/*
 * Inflates a single line of guide text and keeps its TextView in a public field for callers to
 * set. All three constructors run initView once after super.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;

public class GuideTextWidget extends LinearLayout {
    public TextView mTvGuideText;

    public GuideTextWidget(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // inflate returns this widget because it is the attach root, so the lookup searches only
        // this widget's own children.
        this.mTvGuideText = (TextView) LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_guide_text, this).findViewById(R.id.tv_guide_text);
        // setElevation is absent below API 21. The negative Z lowers this widget beneath its
        // siblings.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }

    public GuideTextWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GuideTextWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
