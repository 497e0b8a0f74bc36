/*
 * Makes a RecyclerView nested inside a NestedRefreshScrollView share gestures with it. It records
 * each fling's velocity, and when a fling toward the start (negative velocity) brings the list
 * back to its top, it hands that velocity to the parent. Through its layout manager's
 * canScrollVertically it decides whether it may scroll, based on finger direction, its own top and
 * the parent's bottom. It finds the top and bottom edges of staggered grids even where zero-height
 * cards sit at the edge. The parent must be registered through setParentScrollerView for any
 * hand-off to happen, and the scroll gate needs a NestedStaggeredGridLayoutManager.
 */
package com.taobao.trip.commonbusiness.guesslike.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;
import com.taobao.trip.commonbusiness.guesslike.data.FlingData;

import java.lang.ref.WeakReference;

public class NestedRecyclerView extends RecyclerView {

    /**
     * -1 means no touch is in progress; the first ACTION_MOVE then takes its Y as the reference.
     */
    private float lastDownY = -1;
    /**
     * Held weakly so this list does not keep the parent alive; getParentScrollerView yields null
     * until it is set or after the parent is collected.
     */
    private WeakReference<NestedRefreshScrollView> parentScrollerState = null;
    /**
     * Velocity of the latest fling, read by onScrolled for forwarding; it is zeroed on a new touch
     * while a parent is attached, and after hand-off.
     */
    private FlingData flingData;
    private GuessLikeLoadView mLoadView;
    /**
     * True while the finger moves up or holds still (diff <= 0) and again after the touch ends;
     * read by the scroll gate installed in setLayoutManager.
     */
    private boolean isScrollDown = true;

    public NestedRecyclerView(Context context) {
        super(context);
        init();
    }

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // 查找startFrom之后连续的空卡片（高度为0）中最后一个的位置，未找到返回-1
    private int findTrailingEmptyPosition(StaggeredGridLayoutManager layoutManager, int startFrom, int end) {
        int done = startFrom;
        // When startFrom is already at or past end, startFrom itself is returned rather than -1;
        // isReachBottom's fallback depends on this when the last partly visible item is the last
        // position.
        if (startFrom >= end) {
            return done;
        }
        int tempDone = -1;
        // Checks only positions startFrom+1 to end-1, skipping detached positions (null view)
        // instead of ending the run. Example: startFrom 5 and end 9, with heights 0, 0 and 120 at
        // 6, 7 and 8, returns 7.
        while (++done < end) {
            View v = layoutManager.findViewByPosition(done);
            if (v == null) {
                continue;
            } else if (v.getMeasuredHeight() == 0) {
                tempDone = done;
            } else {
                break;
            }
        }
        return tempDone;
    }

    // 查找startFrom之前连续的空卡片（高度为0）中最前一个的位置，未找到返回startFrom
    private int findLeadingEmptyPosition(StaggeredGridLayoutManager layoutManager, int startFrom) {
        int done = startFrom;
        // Zero or -1 comes back unchanged, so a missing position stays -1 for the caller.
        if (startFrom <= 0) {
            return done;
        }
        // Walks downward from startFrom-1 until the first measured card. Example: startFrom 3,
        // with zero-height cards at 2 and 1 and a measured card at 0, returns 1.
        for (int i = done - 1; i >= 0; i--) {
            View v = layoutManager.findViewByPosition(i);
            if (v == null) {
                continue;
            } else if (v.getMeasuredHeight() == 0) {
                done = i;
            } else {
                break;
            }
        }
        return done;
    }

    private void init() {
        flingData = new FlingData(getContext());
        mLoadView = new GuessLikeLoadView(getContext());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A negative value means the last fling headed toward the start. Once the list
                // reports its top, that velocity goes to the parent and is cleared so it is
                // forwarded only once.
                int y = flingData.getVelocityY();
                NestedRefreshScrollView parent = getParentScrollerView();
                if (y < 0 && isReachTop() && parent != null) {
                    parent.fling(y);
                    flingData.setVelocityY(0);
                }
            }
        });
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Stored before super.fling so the scroll listener sees it during the scroll the fling
        // starts; the parent does the reverse for positive velocities.
        flingData.setVelocityY(velocityY);
        return super.fling(velocityX, velocityY);
    }

    public GuessLikeLoadView getLoadView() {
        return mLoadView;
    }

    public NestedRefreshScrollView getParentScrollerView() {
        return null == parentScrollerState ? null : parentScrollerState.get();
    }

    public boolean isReachBottom() {
        // A list with no laid-out children counts as being at the bottom; zero or one adapter item
        // does too.
        if (getChildCount() == 0) {
            return true;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastPosition = getAdapter().getItemCount() - 1;
        if (lastPosition <= 0) {
            return true;
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // The array has one entry per span, -1 for a span with no fully visible item, and the
            // loop keeps the largest, so [7, -1] gives 7.
            int[] lastCompletelyVisibleItemPositions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
            int maxPosition = -1;
            for (int i = 0; i < lastCompletelyVisibleItemPositions.length; i++) {
                if (lastCompletelyVisibleItemPositions[i] >= 0 && (maxPosition == -1 || maxPosition < lastCompletelyVisibleItemPositions[i])) {
                    maxPosition = lastCompletelyVisibleItemPositions[i];
                }
            }
            if (maxPosition != lastPosition) {
                //存在EmptyView
                int emptyPosition = findTrailingEmptyPosition(staggeredGridLayoutManager, maxPosition, lastPosition);
                // A -1 from the scan means no zero-height run followed the last fully visible
                // item, so the check falls back to partly visible items.
                if (emptyPosition < 0) {
                    //可能EmptyView遮挡了卡片
                    int[] visible = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
                    for (int i = 0; i < visible.length; i++) {
                        if (visible[i] >= 0 && (maxPosition == -1 || maxPosition < visible[i])) {
                            maxPosition = visible[i];
                        }
                    }
                    // If the last partly visible item is the last position, the scan returns it
                    // unchanged. It then counts as the bottom only when its bottom edge equals the
                    // display height in pixels, compared exactly.
                    maxPosition = findTrailingEmptyPosition(staggeredGridLayoutManager, maxPosition, lastPosition);
                    if (layoutManager.findViewByPosition(maxPosition) != null) {
                        if (layoutManager.findViewByPosition(maxPosition).getBottom() != getResources().getDisplayMetrics().heightPixels) {
                            //未触底
                            maxPosition = -1;
                        }
                    } else {
                        maxPosition = -1;
                    }
                } else {
                    // Otherwise the last position in the zero-height run is used as the last
                    // visible one.
                    maxPosition = emptyPosition;
                }
            }

            return maxPosition == lastPosition;
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // Linear lists get no empty-card handling; only a fully visible last item counts.
            int lastItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            return lastItemPosition == lastPosition;
        } else {
            return false;
        }
    }

    public boolean isReachTop() {
        if (getChildCount() == 0) {
            return true;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // The smallest first fully visible position across spans is taken, or -1 if no span
            // has one.
            int[] firstCompletelyVisibleItemPositions = staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null);
            int minPosition = -1;
            for (int i = 0; i < firstCompletelyVisibleItemPositions.length; i++) {
                if (firstCompletelyVisibleItemPositions[i] >= 0 && (minPosition == -1 || minPosition > firstCompletelyVisibleItemPositions[i])) {
                    minPosition = firstCompletelyVisibleItemPositions[i];
                }
            }
            if (minPosition != 0) {
                //存在EmptyView
                minPosition = findLeadingEmptyPosition(staggeredGridLayoutManager, minPosition);
                // Only a -1 start, meaning no span had a fully visible item, reaches this
                // fallback. A positive start with no zero-height cards above it stays positive,
                // and the result is false.
                if (minPosition < 0) {
                    //可能EmptyView遮挡了卡片
                    int[] visible = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                    for (int i = 0; i < visible.length; i++) {
                        if (visible[i] >= 0 && (minPosition == -1 || minPosition > visible[i])) {
                            minPosition = visible[i];
                        }
                    }
                    minPosition = findLeadingEmptyPosition(staggeredGridLayoutManager, minPosition);
                    if (layoutManager.findViewByPosition(minPosition) != null) {
                        // The first item then counts as the top only when its top edge sits
                        // exactly at 0 within this list.
                        if (layoutManager.findViewByPosition(minPosition).getTop() != 0) {
                            //未到顶
                            minPosition = -1;
                        }
                    } else {
                        minPosition = -1;
                    }
                }
            }
            return minPosition == 0;
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            return firstItemPosition == 0;
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a parent is attached, a new touch clears the stored fling, so a fling from before
        // the touch is not forwarded later.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParentScrollerView() != null) {
                    flingData.setVelocityY(0);
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // This reference is not updated on later moves, so direction is measured from the
            // touch-down point.
            lastDownY = ev.getY();
            if (getParentScrollerView() != null) {
                flingData.setVelocityY(0);
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (lastDownY < 0) {
                lastDownY = ev.getY();
            } else {
                float diff = ev.getY() - lastDownY;
                // Example: a touch down at 500 that moves to 450 gives diff -50, so isScrollDown
                // is true; moving to 520 instead makes it false.
                isScrollDown = diff <= 0;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            lastDownY = -1;
            isScrollDown = true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Only a GuessLikeListAdapter receives the loading footer, and it is added before
        // super.setAdapter takes the adapter.
        if(adapter instanceof GuessLikeListAdapter){
            ((GuessLikeListAdapter)adapter).addFooterView(mLoadView.getContentView());
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Only this manager type accepts the gate; with any other manager the list scrolls without
        // regard to the parent.
        if (layout instanceof NestedStaggeredGridLayoutManager) {
            NestedStaggeredGridLayoutManager manager = (NestedStaggeredGridLayoutManager) layout;
            manager.setCanScrollListener(new NestedStaggeredGridLayoutManager.LayoutManagerCanScrollListener() {
                @Override
                public boolean canScrollVertically() {
                    NestedRefreshScrollView scrollerView = getParentScrollerView();
                    if (null == scrollerView) {
                        //没有父容器不影响滚动
                        return true;
                    }
                    // The two conditions reduce to two cases that block scrolling. The first is a
                    // finger moving up (isScrollDown) while the list is not at its top and the
                    // parent is not at its bottom. The second is a finger moving down while the
                    // list is at its top and the parent is at its bottom. Every other combination
                    // allows scrolling, and isReachTop is re-evaluated on each use.
                    if (isScrollDown || isReachTop() && (!isReachTop() || getParentScrollerView().isReachTheBottom())) {
                        if (!isScrollDown || !isReachTop() && (isReachTop() || !getParentScrollerView().isReachTheBottom())) {
                            return false;
                        }
                    }
                    return true;
                }
            });

        }
    }

    public void setParentScrollerView(NestedRefreshScrollView scrollerView) {
        parentScrollerState = new WeakReference<>(scrollerView);
    }

}
