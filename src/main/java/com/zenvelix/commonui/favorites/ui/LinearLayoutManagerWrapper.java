/*
 * A LinearLayoutManager that, once children exist, sizes the RecyclerView to heightMultiple times
 * the first item's height. A list taller than that box then scrolls inside it.
 */
package com.zenvelix.commonui.favorites.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerWrapper extends LinearLayoutManager {
    /**
     * Public and read on every measure pass, so a change takes effect at the next layout.
     */
    public float heightMultiple = 3.5f;
    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManagerWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        //如果setMeasuredDimension设置的高度 > RecyclerView本身设定的高度 即子item的高度 就会启动滚动。
        if (getChildCount() > 0) {
            //找第一个item大小 先布局第一个View
            View firstView = recycler.getViewForPosition(0);
            firstView.measure(widthSpec, heightSpec);
            // With a first item measured at 40 px and the default 3.5, the height becomes 140 px,
            // truncated to int. The width is the width spec's size unchanged.
            int realHeight = (int) (heightMultiple * firstView.getMeasuredHeight());
            int measureWidth = View.MeasureSpec.getSize(widthSpec);//拿到RecycleView的宽
            setMeasuredDimension(measureWidth, realHeight);
        } else {
            // With no attached children there is no item to measure, so the standard measurement
            // runs.
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }
}
