/*
 * Finds the adapter positions of the first or last child of a RecyclerView that is fully or partly
 * visible, by scanning laid-out children against the padded viewport on the layout manager's
 * scroll axis. Each public finder calls findOneVisibleChild with a scan direction and a visibility
 * mode, then turns the found view into its adapter position minus a shift count. When ignoring
 * invisible items is on, zero-size children passed over before the match feed that shift. The
 * layout manager is read once in the constructor, so the helper must be created after one is set.
 */
package com.taobao.trip.commonui.util;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewPositionHelper {

    final RecyclerView recyclerView;

    final RecyclerView.LayoutManager layoutManager;

    private boolean ignoreInvisibleItem;

    /**
     * recyclerView must be non-null; a layout manager replaced after construction is not seen.
     */
    RecyclerViewPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        layoutManager = recyclerView.getLayoutManager();
    }

    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        return new RecyclerViewPositionHelper(recyclerView);
    }

    /**
     * 查找完全可见的第一个item
     */
    public int findFirstCompletelyVisibleItemPosition() {
        // No partial fallback here, so NO_POSITION is returned when no child fits wholly inside
        // the viewport.
        FindJobTask task = findOneVisibleChild(0, layoutManager.getChildCount(), true, false);
        return task.targetView == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(task.targetView) - task.shifting;
    }

    /**
     * 查找至少1部分可见的第一个item
     */
    public int findFirstVisibleItemPosition() {
        // With completelyVisible false, the first child that overlaps the viewport at all is
        // returned at once.
        FindJobTask task = findOneVisibleChild(0, layoutManager.getChildCount(), false, true);
        return task.targetView == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(task.targetView) - task.shifting;
    }

    /**
     * 查找完全可见的最后一个item
     */
    public int findLastCompletelyVisibleItemPosition() {
        // Scans from the last child index down to 0, since toIndex -1 is exclusive.
        FindJobTask task = findOneVisibleChild(layoutManager.getChildCount() - 1, -1, true, false);
        return task.targetView == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(task.targetView) - task.shifting;
    }

    /**
     * 查找至少1部分可见的最后一个item
     */
    public int findLastVisibleItemPosition() {
        FindJobTask task = findOneVisibleChild(layoutManager.getChildCount() - 1, -1, false, true);
        return task.targetView == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(task.targetView) - task.shifting;
    }

    FindJobTask findOneVisibleChild(int fromIndex, int toIndex, boolean completelyVisible, boolean acceptPartiallyVisible) {

        OrientationHelper helper;
        // Any layout manager that cannot scroll vertically is measured on the horizontal axis.
        if (layoutManager.canScrollVertically()) {
            helper = OrientationHelper.createVerticalHelper(layoutManager);
        } else {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        int invisibleItemsShiftCnt = 0;
        int start = helper.getStartAfterPadding();
        int end = helper.getEndAfterPadding();
        // When fromIndex equals toIndex, as with no children, the loop never runs and the result
        // holds a null view.
        int next = toIndex > fromIndex ? 1 : -1;
        View partiallyVisible = null;
        for (int i = fromIndex; i != toIndex; i += next) {
            View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);
            int childEnd = helper.getDecoratedEnd(child);
            // A zero-size child is counted in the shift and skipped when invisible items are
            // ignored, so it is never returned itself.
            if (childStart == childEnd) {
                if (ignoreInvisibleItem) {
                    // The shift follows the scan direction: forward, skipping children 0 and 1
                    // before a match at adapter position 7 gives 7 - 2 = 5; backward, each skip
                    // subtracts 1, so the result is raised instead.
                    invisibleItemsShiftCnt += next;
                    continue;
                }
            }
            // Strict comparisons: a child ending exactly at start or starting exactly at end is
            // treated as outside.
            if (childStart < end && childEnd > start) {
                if (!completelyVisible) {
                    return new FindJobTask(child, invisibleItemsShiftCnt);
                } else if (childStart >= start && childEnd <= end) {
                    return new FindJobTask(child, invisibleItemsShiftCnt);
                } else if (acceptPartiallyVisible && partiallyVisible == null) {
                    partiallyVisible = child;
                }
            }
        }

        // targetView is null when nothing matched; the finders map that to NO_POSITION.
        return new FindJobTask(partiallyVisible, invisibleItemsShiftCnt);
    }

    class FindJobTask {
        View targetView;
        int shifting;

        FindJobTask(View targetView, int shifting) {
            this.targetView = targetView;
            this.shifting = shifting;
        }
    }

    public int getItemCount() {
        // Returns 0 when the RecyclerView had no layout manager at construction.
        return layoutManager == null ? 0 : layoutManager.getItemCount();
    }

    /**
     * Whether children whose decorated start equals their decorated end are counted as invisible and shift the returned positions. Default false.
     */
    public void setIsIgnoreInvisibleItem(boolean ignoreInvisibleItem) {
        this.ignoreInvisibleItem = ignoreInvisibleItem;
    }

}
