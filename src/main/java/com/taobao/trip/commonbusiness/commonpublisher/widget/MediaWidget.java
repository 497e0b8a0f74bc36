/*
 * Inflates a RecyclerView laid out as a four-column grid with a shorter move animation, and
 * exposes it as mDgvMedia for callers to give an adapter. This widget sets no elevation.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;

public class MediaWidget extends LinearLayout {
    public RecyclerView mDgvMedia;

    public MediaWidget(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        bindViews(LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_media, this));
    }

    private void bindViews(View view) {
        // Turning off clipping lets child views draw past this widget's bounds and padding, so
        // items moved or scaled near an edge are not cut off.
        setClipChildren(false);
        setClipToPadding(false);
        this.mDgvMedia = (RecyclerView) view.findViewById(R.id.rv_drag_media_view);
        // Four spans per row, so ten items fill rows of 4, 4 and 2. GridLayoutManager extends
        // LinearLayoutManager, so the wider type can hold it.
        LinearLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 4);
        mLayoutManager.setSmoothScrollbarEnabled(false);
        this.mDgvMedia.setLayoutManager(mLayoutManager);
        DefaultItemAnimator mItemAnimator = new DefaultItemAnimator();
        // Move animations, such as when items change positions, run for 180 ms.
        mItemAnimator.setMoveDuration(180);
        this.mDgvMedia.setItemAnimator(mItemAnimator);
    }

    public MediaWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public MediaWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }
}
