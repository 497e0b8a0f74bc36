/*
 * Extends the flow layout so that a BaseTagAdapter produces its children, the way a list view
 * fills itself from an adapter. setAdapter links adapter and view both ways. Each adapter change
 * or maxLine change then runs notifyDataSetChangedInternal, which rebinds existing children, adds
 * views for extra items and moves surplus children into the Recycler. Recycled views are pooled
 * per view type, hidden with GONE, and handed back to getView when the item count grows again.
 */
package com.zenvelix.commonui.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class FilggyAutoTagView extends FilggyFlowLayout {

    protected static final String TAG = FilggyAutoTagView.class.getSimpleName();

    private BaseTagAdapter adapter;
    /**
     * Views removed from the layout wait here until a later rebind needs one of the same type.
     */
    private Recycler recycler = new Recycler();

    public FilggyAutoTagView(Context context) {
        super(context);
    }

    public FilggyAutoTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilggyAutoTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getRecycleViewCount() {
        return recycler.getCount();
    }

    @NonNull
    public LayoutParams getTagLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Matches children to items in one pass up to the larger count. With 5 children and 3 items,
     * positions 0-2 are rebound and the last child is removed twice. With 2 children and 4 items,
     * positions 2 and 3 get a scrap view or a new one.
     */
    public final void notifyDataSetChangedInternal() {
        if (adapter == null) {
            return;
        }

        // Zeroes the line counts left from the previous measure; the next onMeasure sets them
        // again.
        resetLineNum();
        int childNum = getChildCount();
        // A negative count from the adapter is treated as zero.
        int itemCount = adapter.getCount() < 0 ? 0 : adapter.getCount();
        int count = Math.max(childNum, itemCount);

        for (int i = 0; i < count; i++) {
            View view = null;

            if (i >= childNum) { // childView < datas
                int type = adapter.getType(i);
                View recycleView = recycler.getScrapView(type);
                // Only new views get fresh params tagged with the type; a scrap view keeps the
                // params, and the type, it was first given.
                if (recycleView == null) {
                    view = adapter.getView(recycleView, i, this);
                    LayoutParams layoutParams = getTagLayoutParams();
                    layoutParams.setViewType(type);
                    view.setLayoutParams(layoutParams);
                } else {
                    view = adapter.getView(recycleView, i, this);
                }
                addView(view, i);
            } else if (i >= itemCount) { // childView > data
                // Takes the current last child each time, because childNum was read before the
                // removals began.
                View childView = getChildAt(getChildCount() - 1);
                LayoutParams childLayoutParams = (LayoutParams) childView.getLayoutParams();
                recycler.addScrapView(childLayoutParams.getViewType(), childView);
                removeView(childView);
            } else { // datas> count && childView > count
                view = adapter.getView(getChildAt(i), i, this);
            }

            if (view != null) {
                // Measuring hides children past maxLine with GONE and shows them again once they
                // fit. Resetting to VISIBLE shows every rebound child before the next measure.
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void setAdapter(BaseTagAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setAutoTagView(this);
        }
        notifyDataSetChangedInternal();
    }

    @Override
    public void setMaxLine(int maxline) {
        super.setMaxLine(maxline);
        notifyDataSetChangedInternal();
    }

    class Recycler {

        private SparseArray<List<View>> scrapViews;

        public Recycler() {
            this.scrapViews = new SparseArray<>();
        }

        /**
         * The view is hidden with GONE while it waits for reuse, and getScrapView makes it VISIBLE
         * again.
         */
        public final void addScrapView(int viewType, View scrap) {
            if (scrap != null) {
                scrap.setVisibility(View.GONE);
                List<View> scrapViews = this.scrapViews.get(viewType);
                if (scrapViews == null) {
                    scrapViews = new ArrayList();
                    scrapViews.add(scrap);
                    this.scrapViews.put(viewType, scrapViews);
                } else {
                    scrapViews.add(scrap);
                }
            }
        }

        public final void clear() {
            this.scrapViews.clear();
        }

        public final int getCount() {
            int size = 0;

            for (int i = 0; i < scrapViews.size(); i++) {
                int viewType = scrapViews.keyAt(i);
                List<View> viewList = scrapViews.get(viewType);
                size = size + (viewList == null ? 0 : viewList.size());
            }

            return size;
        }

        /**
         * Hands out the oldest pooled view of the type, or null when the pool is empty, which
         * makes the caller create a new one.
         */
        public final View getScrapView(int viewType) {
            List<View> scrapViews = this.scrapViews.get(viewType);
            int viewCount = scrapViews == null ? 0 : scrapViews.size();
            if (viewCount > 0) {
                View view = scrapViews.remove(0);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }

                return view;
            }

            return null;
        }

    }
}
