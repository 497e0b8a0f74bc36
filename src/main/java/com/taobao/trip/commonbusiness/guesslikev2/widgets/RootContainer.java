package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.container.IContainerWrapper;
import com.taobao.android.container.adapter.DXCBaseLayoutManager;
import com.taobao.android.container.vlayout.layout.MarginLayoutHelper;

import java.util.List;

/**
 * 首页根容器<br>
 * 支持嵌套滚动
 */
public class RootContainer extends FrameLayout implements IContainerWrapper, NestedScrollingParent2 {
    
    /**
     * 用于滑屏的根列表
     */
    private RecyclerView mRootList;
    
    /**
     * 用于滑屏的Child列表
     */
    private RecyclerView mChildList;
    
    /**
     * child列表在根列表中的头部坐标Y
     */
    private int mListHeadY = 0;
    
    /**
     * 当前嵌套滚动的方向
     */
    private int mAxes;
    
    /**
     * 滑屏回调
     */
    private OnScrollListener mOnScrollListener;
    private static final String TAG = "HomePageRootLayout";
    private final boolean needImageSmoothStrategy = false;
    
    public RootContainer(@NonNull Context context) {
        super(context);
    }
    
    //==============================================================================================
    
    /**
     * findOffsetFromAncestor
     *
     * @return the top of the child's branch directly under ancestor<br>{@link Integer#MAX_VALUE} if ancestor is not an ancestor of child
     */
    private int findOffsetFromAncestor(View ancestor, View child) {
        // A chain that ends at a null parent gives MAX_VALUE. Otherwise the walk returns getTop of
        // the ancestor's direct child that contains the list.
        if (child == null) {
            return Integer.MAX_VALUE;
        }
        if (!(child.getParent() instanceof View)) {
            return Integer.MAX_VALUE;
        }
        View parent = (View) child.getParent();
        if (parent == ancestor) {
            return child.getTop();//用getTop()cause child is matched with ancestor
        }
        
        return findOffsetFromAncestor(ancestor, parent);
    }
    
    private void notifyScrollIdle() {
        if (null != mOnScrollListener) {
            mOnScrollListener.onScrollStateChanged(mRootList, mChildList, RecyclerView.SCROLL_STATE_IDLE);
        }
        resumeImages();
    }
    
    private void notifyScrollBusy() {
        if (null != mOnScrollListener) {
            mOnScrollListener.onScrollStateChanged(mRootList, mChildList, RecyclerView.SCROLL_STATE_SETTLING);
        }
        pauseImages();
    }
    
    /**
     * child,第一个可统计部分的可见部分top和 可统计部分.top是否重叠
     *
     * @return 是否重叠
     */
    private boolean isChildTopOverlapped() {
        if (mChildList != null && mChildList.getLayoutManager() instanceof DXCBaseLayoutManager) {
            DXCBaseLayoutManager layoutManager = (DXCBaseLayoutManager) mChildList.getLayoutManager();
            if (layoutManager != null) {
                // Every helper must be a MarginLayoutHelper. If none has items, the last helper is
                // used.
                List layoutHelpers = layoutManager.getLayoutHelpers();
                if (layoutHelpers != null && !layoutHelpers.isEmpty()) {
                    MarginLayoutHelper helper = null;
                    for (int i = 0; i < layoutHelpers.size(); i++) {
                        helper = (MarginLayoutHelper) layoutHelpers.get(i);
                        if (helper.getItemCount() > 0) {
                            break;
                        }
                    }
                    if (helper != null) {
                        int marginTop = helper.getMarginTop();
                        int paddingTop = helper.getPaddingTop();
                        // For example, marginTop 20 plus paddingTop 10 gives 30. A position-0 view
                        // at top 12 counts as overlapped.
                        int targetTop = marginTop + paddingTop;
                        // When position 0 is not laid out, this returns false.
                        View view = layoutManager.findViewByPosition(0);
                        
                        if (view != null) {
                            int top = view.getTop();
                            if (top < targetTop) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        
        return false;
    }
    
    /**
     * 计算滚动信息
     */
    private void dispatchRootScroll(int topHeight, int dy, @NonNull int[] consumed) {
        // The root only intervenes when the child list's branch sits exactly at mListHeadY. At any
        // other offset consumed is left at zero, so the root list scrolls by itself.
        if (topHeight == mListHeadY) {
            if (dy > 0) {
                // 如果child有滑动空间则先直接滑动child
                // 否则 root可以滑动，那么root先滑动
                // 否则都滑动不了，那么结束滑动
                if (null != mChildList) {
                    if (mChildList.canScrollVertically(dy)) {
                        // Reporting all of dy as consumed stops the root RecyclerView from also
                        // applying it.
                        consumed[1] = dy;
                        scrollChildBy(mChildList, dy);
                    } else if (mRootList.canScrollVertically(dy)) {
                        // The root is moved here through scrollBy and the full dy is reported, so
                        // RecyclerView does not scroll it a second time.
                        scrollChildBy(mRootList, dy);
                        consumed[1] = dy;
                    } else {
                        //不能滚动的时候重置NestedScrollingParent的状态，不然会认为还在滚动
                        ViewCompat.stopNestedScroll(mRootList, ViewCompat.TYPE_NON_TOUCH);
                    }
                }
            } else if (dy < 0) {
                //如果可以上拉，那么尝试在滑向root之前裁切掉child的头部的空白区域
                // if scroll up and child has scrollable part or child's first statistics visible holder is lowered down then children's top, then scroll up
                if ((null != mChildList && mChildList.canScrollVertically(dy)) || isChildTopOverlapped()) {
                    // Scrolling up goes to the child while it can still scroll or while its first
                    // item sits above its margin-plus-padding top.
                    consumed[1] = dy;
                    scrollChildBy(mChildList, dy);
                } else {
                    // Ends the root's non-touch (fling) nested scroll, so later fling frames are
                    // not routed here.
                    ViewCompat.stopNestedScroll(mRootList, ViewCompat.TYPE_NON_TOUCH);
                }
            }//无变化的时候直接干掉，没有什么意义了
            else {
                ViewCompat.stopNestedScroll(mRootList, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
    
    private void scrollChildBy(ViewGroup target, int dy) {
        target.scrollBy(0, dy);
        // The listener gets SETTLING on every step, not once per gesture.
        notifyScrollBusy();
    }
    
    //==============================================================================================
    
    /**
     * Returns which axes the nested scrolling container is currently scrolling along, or
     *          {@link ViewCompat#SCROLL_AXIS_NONE} if it is not currently scrolling.
     */
    @Override
    public int getNestedScrollAxes() {
        return mAxes;
    }
    
    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }
    
    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(target, velocityX, velocityY);
    }
    
    /**
     * 滚动行为分发<br>
     * 内容头部的处理操作
     *
     * @param target   Surface that initiated the nested scroll
     * @param dx       Horizontal scroll distance in pixels
     * @param dy       Vertical scroll distance in pixels
     * @param consumed Out param. The child consumed dx and dy in its scroll. ui label with those changes
     * @param type     Type of touch interaction
     */
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (null == mChildList) {
            return;
        }
        // MAX_VALUE means the child list is not under the root list, so nothing is dispatched.
        final int headDiff = findOffsetFromAncestor(mRootList, mChildList);
        if (headDiff == Integer.MAX_VALUE) {
            return; //终止分发
        }
        //当滚动事件来自root-view的时候，有可能是陪同child一起滚动，或者是root单独滚动
        if (target == mRootList) {
            // Only events from the root list are handled. Pre-scrolls from the child list pass
            // through untouched.
            dispatchRootScroll(headDiff, dy, consumed);
        }
    }
    
    /**
     * @param target       滚动child
     * @param dxConsumed   滚动需要的child处理偏移
     * @param dxUnconsumed 滚动unchildconsumed后剩下的偏移
     * @param type         Type of touch interaction
     */
    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        //child未消耗且仍有剩余偏移时，停止非触摸的嵌套滚动
        if (dyConsumed == 0 && dyUnconsumed != 0) {
            // When the target moved nothing but had distance left, its fling is stopped so it does
            // not keep running at the edge.
            ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
        }
    }
    
    /**
     * @param child  the ViewParent containing target and possibly the source of a nested scroll.
     * @param target the original view in the hierarchy to have begun a nested scroll.
     * @param axes   Flags consisting of SCROLL_AXIS_HORIZONTAL, SCROLL_AXIS_VERTICAL
     *               or both
     * @param type   Type of touch interaction
     */
    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        //这里接受嵌套请求的就是根节点了
        mAxes = axes;
        
    }
    
    /**
     * @param target the descendent view that initiated the nested scroll. If
     *               this view is still attached to the view hierarchy, the given
     *               child is a descendent of this view.
     * @param type   Type of touch interaction
     */
    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        mAxes = ViewCompat.SCROLL_AXIS_NONE;
        // Both touch and fling stops report idle.
        if (ViewCompat.TYPE_TOUCH == type) {
            notifyScrollIdle();
        }
        
        if (ViewCompat.TYPE_NON_TOUCH == type) {
            notifyScrollIdle();
        }
    }
    
    /**
     * @param parent The ViewParent relaying this nested scroll event
     * @param child  The descendant view of the ViewParent that initiated
     *               the nested scroll
     * @param axes   Flags consisting of SCROLL_AXIS_HORIZONTAL, SCROLL_AXIS_VERTICAL
     *               or both
     * @param type   Type of touch interaction
     * @return false to abort handling nested scroll with this parent
     */
    @Override
    public boolean onStartNestedScroll(@Nullable View parent, @NonNull View child, int axes, int type) {
        // 只拦截root-view 垂直滚动
        boolean isOnRootInterceptNestedScroll = axes == ViewCompat.SCROLL_AXIS_VERTICAL;
        // Only a purely vertical request is accepted. A request with both axis bits is refused.
        return isOnRootInterceptNestedScroll;
    }
    
    public void pauseImages() {
    }
    
    public void resumeImages() {
    }
    
    //==============================
    // ------public-method--------
    //==============================
    
    public void setCurrentChild(@NonNull ViewGroup currentChild) {
        // Must be a RecyclerView, or the cast throws.
        mChildList = (RecyclerView) currentChild;
    }
    
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }
    
    public void setRoot(@NonNull ViewGroup mRootList) {
        // Must be a RecyclerView. Set it before any nested scroll, because dispatchRootScroll uses
        // it.
        this.mRootList = (RecyclerView) mRootList;
    }
    
    public void setTopHeight(int topHeight) {
        // This is compared with == against the child branch's top, so it must be the exact pixel
        // offset.
        this.mListHeadY = topHeight;
    }
    
    //==============================================================================================
    
    public interface OnScrollListener {
        /**
         * 滑动状态变更
         *
         * @param root     根节点
         * @param current  当前child节点
         * @param newState new state
         */
        void onScrollStateChanged(ViewGroup root, ViewGroup current, int newState);
    }
}
