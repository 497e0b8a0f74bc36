/*
 * Staggered grid manager whose vertical scrolling a listener can veto, with predictive item
 * animations off and any failure while adding items or laying out children swallowed.
 * NestedRecyclerView installs the listener to decide, scroll by scroll, whether the list or its
 * parent scroll view moves.
 */
package com.taobao.trip.commonbusiness.guesslike.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class NestedStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private LayoutManagerCanScrollListener canScrollListener;

    public NestedStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public NestedStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        if (null != canScrollListener) {
            // Both must allow it, so the listener can only forbid scrolling and never enables it
            // for a horizontal grid.
            return canScrollListener.canScrollVertically() && super.canScrollVertically();
        }
        return super.canScrollVertically();
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        try {
            // Any Throwable from the superclass is dropped, so callers see no failure from these
            // calls.
            super.onItemsAdded(recyclerView, positionStart, itemCount);
        } catch (Throwable e) {
            ///防止崩溃
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Throwable t) {
            ///防止崩溃
        }
    }

    public void setCanScrollListener(LayoutManagerCanScrollListener canScrollListener) {
        this.canScrollListener = canScrollListener;
    }

    interface LayoutManagerCanScrollListener {
        boolean canScrollVertically();
    }
}
