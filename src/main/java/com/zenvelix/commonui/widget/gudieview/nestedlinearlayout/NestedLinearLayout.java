/*
 * Lays out one inflated item view per adapter entry in a horizontal row, reusing view holders
 * across refreshes. setAdapter must be called before refreshUI. refreshUI reads the adapter's
 * list, trims surplus children and cached holders, creates holders only for positions beyond the
 * cache, rebinds every position and attaches views that have no parent. The holder cache persists
 * until clearAllViews, and getCachedHolder returns that same list rather than a copy.
 */
package com.zenvelix.commonui.widget.gudieview.nestedlinearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;

public class NestedLinearLayout extends LinearLayout {

    public static final String TAG = "NestedLinearLayout";

    private NestedLinearAdapter adapter;

    /**
     * Holders indexed by position, so index i pairs with data item i; entries outlive view removal
     * so later refreshes can reuse them.
     */
    ArrayList<NestedLinearViewHolder> mCachedViews;

    public NestedLinearLayout(Context context) {
        super(context, null);

        init();
    }

    public NestedLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public NestedLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mCachedViews = new ArrayList<>();
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void clearAllViews() {
        mCachedViews.clear();
        removeAllViews();
    }

    public ArrayList<NestedLinearViewHolder> getCachedHolder(){
        return mCachedViews;
    }

    /**
     * 在适配器传递数据之后调用，来进行绘制
     */
    public void refreshUI(boolean isInitRefresh) {
        // A null adapter, null list or empty list detaches all views but keeps the cached holders.
        if (adapter == null || adapter.getDataList() == null || adapter.getDataList().size() <= 0) {
            removeAllViews();
            return;
        }
        // A non-initial refresh detaches every child, so the loop below re-adds all cached views
        // in position order.
        if (!isInitRefresh) {
            removeAllViews();
        }
        // 移除多余的视图，并同步裁剪缓存的 holder
        if (adapter.getDataList().size() < getChildCount()) {
            removeViews(adapter.getDataList().size(), getChildCount() - adapter.getDataList().size());
            if (mCachedViews != null && mCachedViews.size() > 0) {
                // For example, with 3 items and 5 children, views 3 and 4 are removed and the
                // cache shrinks to 3.
                while (mCachedViews.size() > adapter.getDataList().size()) {
                    mCachedViews.remove(mCachedViews.size()-1); // 从后往前移除
                }
            }
        }
        for (int i = 0; i < adapter.getDataList().size(); i++) {
            NestedLinearViewHolder nestedViewHolder;
            if (mCachedViews.size() - 1 >= i) {
                nestedViewHolder = mCachedViews.get(i);
            } else {
                View view = LayoutInflater.from(getContext()).inflate(adapter.getItemLayoutId(), this, false);
                nestedViewHolder = adapter.getHolderInstance(view);
                mCachedViews.add(nestedViewHolder);
            }
            adapter.onBind(i, nestedViewHolder);
            // Only detached views are appended; on an initial refresh, views already in place keep
            // their slot.
            if (nestedViewHolder.getConverView().getParent() == null) {
                addView(nestedViewHolder.getConverView(), getChildCount());
                UniApi.getLogger().d(TAG, "add view : "+getChildCount());
            }
        }
        // 此时进行绘制
        if (!isInitRefresh) {
            requestLayout();
        }
    }

    public void setAdapter(NestedLinearAdapter adapter) {
        this.adapter = adapter;
    }
}
