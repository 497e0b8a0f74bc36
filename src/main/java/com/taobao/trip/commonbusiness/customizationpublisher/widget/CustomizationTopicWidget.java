/*
 * Builds the topic row of the publisher by inflating a layout into this LinearLayout and binding
 * its text, icon, divider and tag views into public fields. Callers fill and show or hide these
 * views themselves; the widget only looks them up and sets its own elevation. All three
 * constructors take the same path through inflateLayout and bindViews.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvelix.commonui.roundrect.ZenvelixRoundCornerImageView;
import com.zenvelix.commonui.uikit.features.RoundFeature;
import com.zenvelix.rseller2.R;

public class CustomizationTopicWidget extends LinearLayout {
    public RelativeLayout mRlTopicContainer;
    public TextView mTvTitle;
    public TextView mCancel;
    public TextView mContent;
    public TextView mTvLink;
    public View mViewDivider;
    public ZenvelixRoundCornerImageView mIvIcon;
    public FrameLayout mFlTopicTag;

    public CustomizationTopicWidget(Context context) {
        super(context);
        inflateLayout(context);
    }

    public CustomizationTopicWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public CustomizationTopicWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is attached to this widget, so the returned root is this view and lookups
        // from either reach the same children.
        View rootView = inflater.inflate(R.layout.commonbiz_publisher_customization_topic, this);
        bindViews(rootView);
    }

    private void bindViews(View view) {
        mViewDivider = view.findViewById(R.id.view_divider);
        mRlTopicContainer = view.findViewById(R.id.rl_topic_container);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvLink = view.findViewById(R.id.tv_link_text);
        // The topic content reads from tv_topic_text, the id the edit-box widgets use for their
        // topic label.
        mContent = view.findViewById(R.id.tv_topic_text);
        mCancel = view.findViewById(R.id.tv_topic_cancel);
        mFlTopicTag = view.findViewById(R.id.fl_topic_frame_layout);
        // This lookup runs on this widget rather than the passed root; both give the same result
        // here.
        mIvIcon = findViewById(R.id.ll_topic_icon);
        RoundFeature feature = new RoundFeature();
        feature.setRadius(0.1f, 0.1f, 0.1f, 0.1f);

        // setElevation exists only from API 21, so older devices skip it; the negative value
        // applies to the whole row.
        if (Build.VERSION.SDK_INT >= 21)
            setElevation(-100);

    }

}
