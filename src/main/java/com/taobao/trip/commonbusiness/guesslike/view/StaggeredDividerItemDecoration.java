package com.taobao.trip.commonbusiness.guesslike.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Even gaps between the cards of a two-column staggered grid: half the gap on each inner side, a
 * whole gap below each card.
 */
public class StaggeredDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public StaggeredDividerItemDecoration(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            outRect.left = spanIndex == 0 ? 0 : mSpace / 2;
            outRect.right = spanIndex == 0 ? mSpace / 2 : 0;
        }
        outRect.bottom = mSpace;
    }
}
