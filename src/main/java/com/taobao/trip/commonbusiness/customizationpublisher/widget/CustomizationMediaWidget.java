/*
 * Builds the media section: it inflates a layout into this LinearLayout, pads its inner container,
 * and prepares a three-column grid RecyclerView that callers populate through the public field.
 * Padding is applied in inflateLayout before bindViews configures the grid.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonui.util.UIUtils;
import com.zenvelix.rseller2.R;

public class CustomizationMediaWidget extends LinearLayout {
    public RecyclerView mDgvMedia;
    public LinearLayout llPublishMedia;

    public CustomizationMediaWidget(Context context) {
        super(context);
        inflateLayout(context);
    }

    public CustomizationMediaWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public CustomizationMediaWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.commonbiz_publisher_media, this);
        // This lookup searches this widget, which already holds the inflated children.
        llPublishMedia = findViewById(R.id.ll_publish_media);
        // 20dp on both sides, 3dp top and 12dp bottom, each converted to pixels for the current
        // density.
        int paddingLeft = UIUtils.dip2px(getContext(), 20);
        int paddingTop = UIUtils.dip2px(getContext(), 3);
        int paddingBottom = UIUtils.dip2px(getContext(), 12);
        llPublishMedia.setPadding(paddingLeft, paddingTop, paddingLeft, paddingBottom);
        bindViews(rootView);
    }

    private void bindViews(View view) {
        // With clipping off, children such as animating grid items can draw beyond this view's
        // bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
        mDgvMedia = view.findViewById(R.id.rv_drag_media_view);
        // A span count of 3 puts three adapter items in each row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        // Disabling smooth scrollbar makes the scrollbar thumb follow item positions rather than
        // pixel offsets.
        gridLayoutManager.setSmoothScrollbarEnabled(false);
        mDgvMedia.setLayoutManager(gridLayoutManager);
        // Item moves animate over 180 ms; other animation durations keep the animator's defaults.
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        animator.setMoveDuration(180);
        mDgvMedia.setItemAnimator(animator);
    }
}
