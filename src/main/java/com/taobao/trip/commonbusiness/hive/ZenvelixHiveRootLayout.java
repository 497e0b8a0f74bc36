/*
 * Frame layout around a root RecyclerView and a child RecyclerView held in one of its cells; it
 * splits vertical nested scrolls between the two. When the root list starts a nested scroll,
 * onNestedPreScroll finds the child's cell within the root. Once that cell's top equals the value
 * from setTopHeight, scroll distance goes to the child list first and to the root only when the
 * child can't move. Each step it performs reports SETTLING and may pause images; a stopped nested
 * scroll reports IDLE and resumes them. setRoot and setCurrentChild must be called first.
 */
package com.taobao.trip.commonbusiness.hive;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.container.IContainerWrapper;
import com.taobao.android.container.adapter.DXCBaseLayoutManager;
import com.taobao.android.container.vlayout.layout.MarginLayoutHelper;
import com.taobao.uikit.extend.feature.features.ImageLoadFeature;
import com.taobao.uikit.feature.view.TImageView;
import com.ut.mini.exposure.TrackerFrameLayout;

/**
 * 空间容器的根布局，协调根列表与子列表的嵌套滑动。
 */
public class ZenvelixHiveRootLayout extends TrackerFrameLayout implements IContainerWrapper, NestedScrollingParent2 {
    /**
     * Receives SETTLING on each scroll step this layout performs itself, and IDLE each time a
     * touch or fling nested scroll stops.
     */
    public interface OnScrollListener {
        /**
         * @param root  根节点的滚动控制容器
         * @param child 当前子列表
         * @param state 滚动状态
         */
        void onScrollStateChanged(ViewGroup root, ViewGroup child, int state);
    }

    private static final String TAG = "ZenvelixHiveRootLayout";
    private int mAxes;

    public ZenvelixHiveRootLayout(Context context) {
        super(context);
    }

    private RecyclerView mRootList;

    private RecyclerView mChildList;

    /**
     * Off by default; after enableImageSmoothStrategy, scroll steps pause image loading in the
     * child list and stops resume it.
     */
    private boolean needImageSmoothStrategy = false;

    private OnScrollListener mOnScrollListener;

    /**
     * 自身Top值
     */
    private int mListHeadY = 0;

    /**
     * Walks up from child to the view whose direct parent is parent and returns that view's top
     * inside parent. For a child list placed in a root cell whose top is 240, the result is 240.
     * Integer.MAX_VALUE stands for a null child or a parent chain that never reaches parent.
     */
    private int getTopOffsetWithin(View parent, View child) {
        if (child == null) {
            return Integer.MAX_VALUE;
        }
        if (child.getParent() == parent) {
            return child.getTop();
        } else if (child.getParent() instanceof View) {
            return getTopOffsetWithin(parent, (View) child.getParent());
        } else {
            return Integer.MAX_VALUE;
        }
    }

    private void onScrollIdle() {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(mRootList, mChildList, RecyclerView.SCROLL_STATE_IDLE);
        }
        resumeImages();
    }

    private void onScrollSettling() {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(mRootList, mChildList, RecyclerView.SCROLL_STATE_SETTLING);
        }
        pauseImages();
    }

    public void pauseImages() {
        if (needImageSmoothStrategy) {
            pauseImagesIn(mChildList);
        }
    }

    public void resumeImages() {
        if (needImageSmoothStrategy) {
            if (mChildList != null) {
                // Resuming is posted to the child list's queue, so it runs after the current
                // scroll callback returns rather than inside it.
                mChildList.post(new Runnable() {
                    @Override
                    public void run() {
                        resumeImagesIn(mChildList);
                    }
                });
            }
        }
    }

    /**
     * Depth-first over the whole subtree; each TImageView that has an ImageLoadFeature is paused,
     * and views without one are skipped.
     */
    private void pauseImagesIn(View parent) {
        if (parent instanceof ViewGroup) {
            int count = ((ViewGroup) parent).getChildCount();
            for (int i = 0; i < count; i++) {
                View view = ((ViewGroup) parent).getChildAt(i);
                pauseImagesIn(view);
            }
        }
        if (parent instanceof TImageView) {
            ImageLoadFeature feature = findImageLoadFeature((TImageView) parent);
            if (feature != null) {
                feature.pause();
            }
        }
    }

    private void resumeImagesIn(View parent) {
        if (parent instanceof ViewGroup) {
            int count = ((ViewGroup) parent).getChildCount();
            for (int i = 0; i < count; i++) {
                View view = ((ViewGroup) parent).getChildAt(i);
                resumeImagesIn(view);
            }
        }
        if (parent instanceof TImageView) {
            ImageLoadFeature feature = findImageLoadFeature((TImageView) parent);
            if (feature != null) {
                feature.resume();
            }
        }
    }

    private ImageLoadFeature findImageLoadFeature(TImageView imageView) {
        return (ImageLoadFeature) imageView.findFeature(ImageLoadFeature.class);
    }


    /**
     * The cast means any other ViewGroup throws ClassCastException; setRoot casts the same way.
     */
    public void setCurrentChild(ViewGroup view) {
        this.mChildList = (RecyclerView) view;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    @Override
    public boolean onStartNestedScroll(@Nullable View child, @NonNull View target, int axes, int type) {
        // Only exactly the vertical axis is accepted; a scroll reporting horizontal and vertical
        // together is refused.
        return (axes == ViewCompat.SCROLL_AXIS_VERTICAL);
    }

    public void setRoot(ViewGroup view) {
        this.mRootList = (RecyclerView) view;
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(target, velocityX, velocityY);

    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (mChildList == null) {
            return;
        }
        // MAX_VALUE means the child list is not currently inside the root list, so nothing is
        // consumed.
        int topOffset = getTopOffsetWithin(mRootList, mChildList);

        if (topOffset == Integer.MAX_VALUE) {
            return;
        }
        // Only scrolls started by the root list are redistributed; scrolls started by the child
        // list pass through untouched.
        if (target == mRootList) {
            handleRootPreScroll(topOffset, dy, consumed);
        }
    }

    /**
     * 主滚动list的滚动
     *
     * @param topOffset    当前参考物（滚动容器）的top值
     * @param dy           预滚动值
     * @param usedByParent 本容器消费的滚动值
     */
    private void handleRootPreScroll(int topOffset, int dy, @NonNull int[] usedByParent) {
        // Until the child's cell reaches the head position, for example top 240 against a head
        // value of 0, nothing is consumed and the root list scrolls by itself.
        if (topOffset != mListHeadY) {
            // 会吸顶局部滚动
            return;
        }
        if (dy > 0) {
            // 向上
            if (mChildList == null) {
                ViewCompat.stopNestedScroll(mRootList, ViewCompat.TYPE_NON_TOUCH);
                return;
            }
            if (mChildList.canScrollVertically(dy)) {
                // 子list可滚动则要消费掉事件
                scrollGroupAndNotify(mChildList, dy);
                // Setting usedByParent[1] to the full dy stops the root list from also scrolling
                // by that distance.
                usedByParent[1] = dy;
            } else if (mRootList.canScrollVertically(dy)) {
                // 子list不可滚动则滚动root list
                scrollGroupAndNotify(mRootList, dy);
                usedByParent[1] = dy;
            } else {
                // Neither list can move up, so non-touch nested scrolling on the root list is
                // stopped.
                ViewCompat.stopNestedScroll(mRootList, ViewCompat.TYPE_NON_TOUCH);
            }
        } else if (dy < 0) {
            // 向下
            if (mChildList != null && (mChildList.canScrollVertically(dy) || isChildTopAboveMargin())) {
                // 子list可滚动则要消费掉事件
                usedByParent[1] = dy;
                // Moving down, the child takes the whole dy while it can scroll or its first cell
                // sits above its top spacing. Otherwise nothing is consumed, non-touch nested
                // scrolling on the root is stopped, and the root moves itself.
                scrollGroupAndNotify(mChildList, dy);
            } else {
                // 子list不可滚动则停止嵌套滚动
                ViewCompat.stopNestedScroll(mRootList, ViewCompat.TYPE_NON_TOUCH);
            }
        } else {
            // 不滚动
            ViewCompat.stopNestedScroll(mRootList, ViewCompat.TYPE_NON_TOUCH);
        }
    }

    /**
     * childList在第一个cell的上部的时候，认为是可以向下滚动的
     */
    private boolean isChildTopAboveMargin() {
        if (mChildList != null) {
            RecyclerView.LayoutManager manager = mChildList.getLayoutManager();
            if (manager instanceof DXCBaseLayoutManager) {
                DXCBaseLayoutManager dxcBaseLayoutManager = (DXCBaseLayoutManager) manager;
                if (dxcBaseLayoutManager != null && dxcBaseLayoutManager.getLayoutHelpers() != null && !dxcBaseLayoutManager.getLayoutHelpers().isEmpty()) {
                    MarginLayoutHelper helper = dxcBaseLayoutManager.getLayoutHelpers().get(0);
                    // The first layout helper's top margin plus top padding give the spacing above
                    // cell 0. With margin 20 and padding 10 the offset is 30, so a first view at
                    // top 12 counts as above it. The result is false when cell 0 is not laid out.
                    int offset = (helper != null ? helper.getMarginTop() + helper.getPaddingTop() : 0);
                    View view = dxcBaseLayoutManager.findViewByPosition(0);
                    if (view != null && view.getTop() < offset) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void scrollGroupAndNotify(ViewGroup viewGroup, int dy) {
        // scrollBy moves the list directly, outside nested-scroll dispatch, and every call reports
        // SETTLING, so the listener hears one SETTLING per consumed step.
        viewGroup.scrollBy(0, dy);
        onScrollSettling();
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // The target moved nothing though distance remained, so its non-touch nested scroll is
        // stopped instead of running on without movement.
        if (dyConsumed == 0 && dyUnconsumed != 0) {
            // 不消费且没不够滚动则停止嵌套滚动
            ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        // Kept only for getNestedScrollAxes and cleared when the nested scroll stops.
        mAxes = axes;
    }

    @Override
    public int getNestedScrollAxes() {
        return mAxes;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        mAxes = 0;
        // Touch and non-touch stops both report IDLE; any other type value reports nothing.
        if (type == ViewCompat.TYPE_TOUCH) {
            onScrollIdle();
        }
        if (ViewCompat.TYPE_NON_TOUCH == type) {
            onScrollIdle();
        }
    }

    /**
     * 每次都会传新的值，使用height记录RecyclerView的headTop值
     *
     * @param height 记录RecyclerView的headTop值
     */
    public void setTopHeight(int height) {
        mListHeadY = height;
    }

    /**
     * 开启滚动优化
     */
    public void enableImageSmoothStrategy() {
        this.needImageSmoothStrategy = true;
    }
}
