/*
 * Wraps one scrollable content child between a pull-down header and a push-up footer. Drags at the
 * content's top become refresh, second-floor or zenvelix-floor actions, and drags at its bottom
 * become load-more. onInterceptTouchEvent decides whether a drag belongs to this layout, and
 * onTouchEvent then hands events to handlePullTouch or handlePushTouch. Those move the header,
 * content and optional mask together through moveHeaderBy, or lift the footer through showFooter.
 * On release, ValueAnimator runs drive the motion, and their listeners change header and footer
 * states and call the host's listeners. The header's state is shared state that gates touch
 * routing, and all pull distances are measured from the resting header top fixed on first measure.
 */
package com.zenvelix.commonui.tbrefreshview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import mivevan.android.uniapi.UniApi;

/**
 * 首页下拉刷新
 */
@SuppressLint("ClickableViewAccessibility")
public class HomeTBSwipeRefreshLayout extends ViewGroup {

    /**
     * Tag passed to every UniApi logger call in this class.
     */
    private static final String TAG = "TBSwipeRefreshLayout";
    /**
     * Header and footer sizes in pixels, filled by initDimensions: both widths are the screen
     * width, and the heights can be changed through setHeaderViewHeight and setFooterViewHeight.
     */
    protected int mHeaderViewWidth;
    protected int mHeaderViewHeight;
    protected int mFooterViewWidth;
    protected int mFooterViewHeight;

    /**
     * Measured and laid out as a screen-tall view whose top sits at mCurrentTargetOffsetTop, so
     * only its lower part shows when pulled.
     */
    private TBHeaderBaseContainer headerView; // RelativeLayout类型,拥有子视图布局
    /**
     * Current header top in pixels, re-read from headerView.getTop() after every move so it
     * follows the real layout position rather than a computed one.
     */
    protected int mCurrentTargetOffsetTop;

    /**
     * Laid out starting at this layout's bottom edge and lifted by pushDistance while pushing up.
     */
    private TBBaseLoadMoreFooter footerView;


    /**
     * Resting header top, set once on the first measure to minus the header's measured height plus
     * mRefreshOffset; every reported pull distance is mCurrentTargetOffsetTop minus this value.
     */
    protected int mOriginalOffsetTop;

    /**
     * Also read by animateToOriginalPosition's update listener as the base for its progress ratio.
     */
    protected int mFrom;                           //动画开始的offset
    /**
     * Pixels by which the header's lower edge stays visible at rest; setRefreshOffset keeps it no
     * larger than mHeaderViewHeight.
     */
    protected int mRefreshOffset = 0;              // 下拉刷新offset

    /**
     * Resolved lazily by ensureTargetView as the first child that is neither the header nor the
     * footer, and never cleared afterwards.
     */
    private View targetView;                               //需要滑动的子view

    /**
     * Minimum finger travel before onInterceptTouchEvent starts a drag.
     */
    protected int mTouchSlop;
    /**
     * Y where the active pointer's tracking began; it is reset on secondary pointer down and up,
     * so multi-touch pull distances grow from each new pointer's own start.
     */
    private float initialMotionY;
    /**
     * Absolute-Y counterparts of dragOffsetY and dragStartY, kept in step by the same ACTION_MOVE
     * branches.
     */
    private int rawDownY = 0;
    private int downOffsetY = 0;
    /**
     * Latest total pull distance in pixels; on a pointer handoff it becomes the base that the new
     * pointer's movement is added to.
     */
    private int dragOffsetY;
    /**
     * Pull distance already built up when the current pointer took over; single-pointer moves set
     * it equal to the full distance.
     */
    private int dragStartY;
    /**
     * Pointer that drove the previous move; when it differs from activePointerId, the next move is
     * treated as a handoff.
     */
    private int lastPointerId = -1;
    /**
     * Set in onInterceptTouchEvent once movement passes the touch slop toward the free edge; both
     * touch handlers move views only while it is true.
     */
    private boolean beingDragged;
    /**
     * Read by refreshEndListener to choose between holding the refresh position and snapping back
     * to rest.
     */
    private boolean refreshing;
    /**
     * True only after a footer animation ends at a positive target with a listener present;
     * setLoadMore(false) animates the footer away only in that case.
     */
    private boolean loadingMore;
    /**
     * Guards the one-time origin setup in measureRefreshViews; reset() clears it so the next
     * measure recomputes the origin.
     */
    private boolean measured;

    /**
     * Decides whether refreshEndListener calls onRefresh: true for a released pull gesture, false
     * for setRefreshing.
     */
    private boolean shouldNotifyRefresh;
    /**
     * Captured once in initDimensions and used for the zenvelix floor start and the mask layout,
     * while measuring and layout read the screen height again each time.
     */
    private int screenHeight;
    /**
     * When true, the content is laid out directly below the header's bottom edge, so it follows
     * the header.
     */
    private boolean targetScrollWithLayout = true;

    /**
     * Pointer whose Y drives the current gesture; it is INVALID_POINTER_ID between gestures.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Fraction of finger travel applied to the header and footer; setDragRate accepts only values
     * strictly between 0 and 1.
     */
    private float dragRate = .8f;

    /**
     * Pull thresholds in pixels: at or beyond distanceToRefresh a release refreshes, and past
     * distanceToSecondFloor it opens the second floor; the setters keep the second at least
     * minDistanceGap beyond the first.
     */
    private int distanceToRefresh;
    private int distanceToSecondFloor;
    /**
     * Current footer lift in pixels, also subtracted from the content's top in layoutRefreshViews.
     */
    private int pushDistance = 0;
    /**
     * Cap on pushDistance and the footer's measured height.
     */
    private int maxPushDistance;
    /**
     * Static, so the value from the most recent initDimensions call is shared by all instances.
     */
    private static int minDistanceGap;

    //新增属性
    //刷新遮罩view
    private View refreshMaskView;
    /**
     * Extra pixels added to the mask's bottom edge and to the distance the header is raised by
     * animateHeaderHide.
     */
    private int refreshMaskOffset = 0;
    //是否下拉
    private boolean targetOffsetEnabled = true;
    /**
     * Y of the intercepted ACTION_DOWN; single-pointer pull distance is measured from it.
     */
    private int initialDownY;
    /**
     * Decelerate interpolator with factor 2, shared by every header and footer animation.
     */
    private DecelerateInterpolator interpolator;
    /**
     * Y of the intercepted ACTION_DOWN and never updated while moving, so the slop check and push
     * distances always count from the down point.
     */
    private float lastMotionY;
    //自动刷新持续时间
    private long autoRefreshingDuration = 2000L;
    //触发飞猪楼层的下拉距离
    private int triggerZenvelixFloorDistance;
    /**
     * Distance the header travels in autoShowZenvelixFloor, replaced through
     * setAutoZenvelixFloorDistancePx.
     */
    private int autoZenvelixFloorDistance;
    /**
     * Optional; the zenvelix floor release path runs only when this is set.
     */
    private OnPullToZenvelixFloorListener zenvelixFloorListener;
    /**
     * Sum of two lengths converted by px2adapterPx; it fixes how high animateHeaderHide raises the
     * header and where the mask's top sits.
     */
    private int bottomPullDistance;
    /**
     * Delay autoShowZenvelixFloor waits at the floor before animating back.
     */
    private long zenvelixFloorAnimationDuration = 2000L;
    /**
     * Delay after a zenvelix release before the floor triggers on its own if it was not clicked.
     */
    private long zenvelixFloorShowDuration = 1500L;
    /**
     * Set by a second pointer going down during a pull; it switches ACTION_MOVE to the
     * accumulating distance mode and is cleared on ACTION_UP or ACTION_CANCEL.
     */
    private boolean multiTouchActive = false;
    /**
     * Shared end listener for refresh and reset animations. When refreshing, it calls onRefresh if
     * flagged and enters REFRESHING. Otherwise it moves the header by exactly the remaining gap to
     * the origin, so no rounding offset is left. In both cases it then re-syncs the offset and
     * reports the distance.
     */
    private Animator.AnimatorListener refreshEndListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animator) {
            if (refreshing) {
                if (shouldNotifyRefresh && pullRefreshListener != null) {
                    pullRefreshListener.onRefresh();
                }
                headerView.changeToState(TBHeaderBaseContainer.RefreshState.REFRESHING);
            } else {
                // After a reset animation the gap is normally zero; after showHeader's timer with
                // refreshing false it returns the header to rest.
                moveHeaderBy(mOriginalOffsetTop - mCurrentTargetOffsetTop);
            }
            // Re-read because moveHeaderBy may not have been called on the refreshing branch.
            mCurrentTargetOffsetTop = headerView.getTop();
            notifyPullDistance();

        }

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };
    /**
     * Both enable flags start false, so neither pull nor push is intercepted until the host
     * enables it.
     */
    private TBSwipeRefreshLayout.OnPullRefreshListener pullRefreshListener;
    private boolean pullRefreshEnabled = false;
    private boolean zenvelixFloorEnabled;
    private TBSwipeRefreshLayout.OnPushLoadMoreListener pushLoadMoreListener;
    private boolean loadMoreEnabled = false;
    private boolean secondFloorEnabled = false;

    public HomeTBSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public HomeTBSwipeRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initDimensions must run before initFooterView, because the footer's layout params use
     * mFooterViewHeight. Listeners are still null here, so the listener branches in both init
     * methods do nothing at construction time.
     */
    public HomeTBSwipeRefreshLayout(Context context,
                                    AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDimensions(context);
        interpolator = new DecelerateInterpolator(2f);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // The header is added before the footer; content children added later are found by
        // ensureTargetView, which skips both.
        initHeaderView();
        initFooterView();
    }

    /**
     * 执行头部动画
     *
     * @param from     初始位置
     * @param to       最终位置
     * @param listener
     */
    private void animateHeaderTo(int from, int to, Animator.AnimatorListener listener) {
        // Animates the header top from 'from' to 'to' over 500 ms. Each frame moves the header by
        // the gap between the animated value and its current top, so the content and mask travel
        // with it.
        mFrom = from;
        final ValueAnimator animateToBottomPosition = ValueAnimator.ofInt(from, to);
        animateToBottomPosition.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: an animated value of -1800 with the header top at -1820 moves
                // everything down by 20.
                int newPosition = (Integer) animateToBottomPosition.getAnimatedValue();
                int offset = newPosition - headerView.getTop();
                moveHeaderBy(offset);
            }
        });
        animateToBottomPosition.setDuration(500);
        animateToBottomPosition.setInterpolator(interpolator);
        if (listener != null) {
            animateToBottomPosition.addListener(listener);
        }
        animateToBottomPosition.start();
    }

    /**
     * Raises the header so its top ends at -(bottomPullDistance + refreshMaskOffset). Because the
     * header is laid out screen-tall, its bottom then lands at screen height minus that amount.
     */
    private void animateHeaderHide(Animator.AnimatorListener listener) {
        int animationEndTarget = -(bottomPullDistance + refreshMaskOffset);
        animateHeaderTo(mCurrentTargetOffsetTop, animationEndTarget, listener);
    }

    /**
     * HeaderView手指抬起后，动画高度
     *
     * @param mFrom    起始偏移量
     * @param listener
     */
    private void animateToRefreshPosition(int mFrom, Animator.AnimatorListener listener) {
        // Target top is header height minus |origin| minus refresh offset. Example: height 150,
        // screen 2000, offset 30 gives origin -1970 and target -1850, which is 120 px below rest.
        // With targetOffsetEnabled false the offset is not subtracted, so the target is -1820 and
        // the header sits 150 px below rest.
        this.mFrom = mFrom;
        int animTargetOffset = targetOffsetEnabled ? (mHeaderViewHeight - Math.abs(mOriginalOffsetTop)) - mRefreshOffset
                : mHeaderViewHeight - Math.abs(mOriginalOffsetTop);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(this.mFrom, animTargetOffset);
        if (listener != null) {
            valueAnimator.addListener(listener);
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newPosition = (Integer) animation.getAnimatedValue();
                int offset = newPosition - headerView.getTop();
                moveHeaderBy(offset);
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.start();
    }

    /**
     * The header rests at -screenHeight + mRefreshOffset, so with a zero offset this starts
     * exactly at rest; otherwise the first frame jumps the header to -screenHeight.
     */
    private void animateToZenvelixFloor(Animator.AnimatorListener listener) {
        //-screenHeight,+102，总距离负屏幕高度+102
        animateHeaderTo(-screenHeight, -screenHeight + autoZenvelixFloorDistance, listener);
    }

    /**
     * HeaderView归位动画
     * @param mFrom
     * @param duration
     * @param listener
     */
    private void animateToOriginalPosition(int mFrom, int duration, Animator.AnimatorListener listener) {
        // Returns the header to mOriginalOffsetTop over the given duration, reporting progress as
        // the share of the way covered. Example: from -1850 to origin -2000, the frame at -1925
        // sets progress (-75)/(-150) = 0.5.
        this.mFrom = mFrom;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(this.mFrom, mOriginalOffsetTop);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newPosition = (Integer) animation.getAnimatedValue();
                // 设置进度
                int from = HomeTBSwipeRefreshLayout.this.mFrom;
                headerView.setProgress((newPosition - from) / ((mOriginalOffsetTop - from) * 1.0f));
                int offset = newPosition - headerView.getTop();
                moveHeaderBy(offset);
            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(interpolator);
        if (listener != null) {
            valueAnimator.addListener(listener);
        }
        valueAnimator.start();
    }

    /**
     * Shorter 300 ms return, used after a release that triggers nothing and after floor actions.
     */
    private void resetToOriginalPosition(int from, Animator.AnimatorListener listener) {
        animateToOriginalPosition(from, 300, listener);
    }

    /**
     * 执行Footer动画
     *
     * @param from
     * @param to
     */
    @TargetApi(11)
    private void animateFooterOffset(int from, final int to) {
        // Animates pushDistance from 'from' to 'to' in 150 ms and calls showFooter each frame. At
        // the end, a target of 0 or below, or no listener, clears loading and sets NONE. A
        // positive target with a listener sets LOADING and calls onLoadMore once.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pushDistance = (Integer) animation.getAnimatedValue();
                showFooter();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (to <= 0 || pushLoadMoreListener == null) {
                    loadingMore = false;
                    footerView.changeToState(TBBaseLoadMoreFooter.LoadMoreState.NONE);
                } else {
                    loadingMore = true;
                    footerView.changeToState(TBBaseLoadMoreFooter.LoadMoreState.LOADING);
                    pushLoadMoreListener.onLoadMore();
                }
            }
        });
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.start();
    }

    /**
     * 初始化参数
     * @param context
     */
    private void initDimensions(Context context) {
        // Every threshold and size comes from fixed dp values, plus the px2adapterPx lengths.
        // Calling this again, as reset() does, discards values set earlier through the distance
        // and height setters.
        minDistanceGap = RefreshViewUnitUtils.dip2px(context, 20);
        autoZenvelixFloorDistance = RefreshViewUnitUtils.px2adapterPx(context, 102);
        screenHeight = RefreshViewUnitUtils.getScreenHeight(context);
        bottomPullDistance = RefreshViewUnitUtils.px2adapterPx(context, 234) + RefreshViewUnitUtils.px2adapterPx(context, 2);
        mHeaderViewWidth = RefreshViewUnitUtils.getScreenWidth(context);
        mHeaderViewHeight = RefreshViewUnitUtils.dip2px(context, 50);
        mFooterViewWidth = RefreshViewUnitUtils.getScreenWidth(context);
        mFooterViewHeight = RefreshViewUnitUtils.dip2px(context, 50);
        distanceToRefresh = RefreshViewUnitUtils.dip2px(context, 50);
        distanceToSecondFloor = distanceToRefresh + minDistanceGap;
        triggerZenvelixFloorDistance = RefreshViewUnitUtils.dip2px(context, 100);
        maxPushDistance = RefreshViewUnitUtils.dip2px(context, 100);
    }

    /**
     * The RelativeLayout rules travel with the params but do not place the footer;
     * layoutRefreshViews positions every child itself.
     */
    private void initFooterView() {
        footerView = new TBLoadMoreFooterView(getContext());
        if (pushLoadMoreListener != null) {
            footerView.setPushLoadMoreListener(pushLoadMoreListener);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(footerView, layoutParams);
    }

    /**
     * 初始化head，默认是TopView
     */
    private void initHeaderView() {
        // Default header; setHeaderView can later swap it at the same child index.
        headerView = new TBHeaderContainer(getContext());
        if (pullRefreshListener != null) {
            headerView.setPullRefreshListener(pullRefreshListener);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(headerView, layoutParams);
    }


    /**
     * Caches the first child that is neither the header nor the footer. Once found it is never
     * looked up again, so later child changes do not replace it.
     */
    private void ensureTargetView() {
        if (targetView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!child.equals(headerView) && !child.equals(footerView)) {
                    targetView = child;
                    break;
                }
            }
        }
    }

    /**
     * 返回点Y
     *
     * @param ev
     * @param whichPointer
     * @return
     */
    private float getPointerY(MotionEvent ev, int whichPointer) {
        // Returns -1 when the pointer id is absent from the event, and callers treat -1 as no
        // reading.
        int index = MotionEventCompat.findPointerIndex(ev, whichPointer);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, index);
    }

    /**
     * 计算PointerIndex
     *
     * @param ev
     * @param targetPointerId
     * @return
     */
    private int findPointerIndexOrReset(MotionEvent ev, int targetPointerId) {
        // Also invalidates activePointerId when the id is missing, so callers must check for a
        // returned -1 before using the index.
        int index = MotionEventCompat.findPointerIndex(ev, targetPointerId);
        if (index == -1) {
            activePointerId = MotionEvent.INVALID_POINTER_ID;
        }
        return index;
    }

    /**
     * 是否滑动到顶端
     *
     * @return
     */
    public boolean isChildScrollToTop() {
        // True when the content cannot scroll further up; requires targetView to be resolved.
        return !ViewCompat.canScrollVertically(targetView, -1);
    }

    /**
     * 是否滑动到底部
     *
     * @return
     */
    public boolean isChildScrollToBottom() {
        // Returns false whenever the content is at its top, so content too short to scroll never
        // counts as at the bottom. For each supported type it checks whether the last item or
        // child edge is fully shown, and any other view type gives false.
        if (isChildScrollToTop()) {
            return false;
        }
        if (targetView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) targetView;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Compares the last completely visible item with itemCount - 1, so an empty adapter or
            // an unsupported layout manager gives false.
            int itemCount = recyclerView.getAdapter().getItemCount();
            if (layoutManager instanceof LinearLayoutManager && itemCount > 0) {
                return ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == itemCount - 1;

            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // The array has at least two slots; the largest last completely visible position
                // across spans must equal the final item index.
                int[] lastCompletelyVisibleItemPositions = new int[Math.max(2, ((StaggeredGridLayoutManager) layoutManager).getSpanCount())];
                ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(lastCompletelyVisibleItemPositions);
                int maxLastItemPosition = Math.max(lastCompletelyVisibleItemPositions[0], lastCompletelyVisibleItemPositions[1]);
                for (int position : lastCompletelyVisibleItemPositions) {
                    maxLastItemPosition = Math.max(maxLastItemPosition, position);
                }
                return maxLastItemPosition == itemCount - 1;
            }
            return false;
        } else if (targetView instanceof AbsListView) {//ListView\GridView
            AbsListView absListView = (AbsListView) targetView;
            int count = absListView.getAdapter().getCount();
            int firstPosition = absListView.getFirstVisiblePosition();
            // A list whose first row is fully shown at the top is treated as not at the bottom,
            // even if its last row is also visible.
            if (firstPosition == 0 && absListView.getChildAt(0).getTop() >= absListView.getPaddingTop()) {
                return false;
            }
            int lastPosition = absListView.getLastVisiblePosition();
            return lastPosition > 0 && count > 0 && lastPosition == count - 1;
        } else if (targetView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) targetView;
            View childView = scrollView.getChildAt(scrollView.getChildCount() - 1);
            if (childView != null) {
                int bottom = childView.getBottom();
                // Exact equality: the last child's bottom must equal scrollY plus the view height,
                // with no tolerance.
                return bottom - (scrollView.getScrollY() +
                        scrollView.getHeight()) == 0;
            }
        } else if (targetView instanceof NestedScrollView) {
            NestedScrollView scrollView = (NestedScrollView) targetView;
            View childView = scrollView.getChildAt(scrollView.getChildCount() - 1);
            if (childView != null)
                return childView.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()) == 0;
        }
        return false;
    }

    /**
     * Pull-gesture handler. Moves shift the header according to drag distance and update its
     * state, and the release acts on whichever state the drag left. It returns true while
     * consuming moves and false on release.
     */
    private boolean handlePullTouch(MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    if (action == MotionEvent.ACTION_UP) {
                        UniApi.getLogger().e(TAG, "Got ACTION_UP event but don't have an active pointer id.");
                    }
                    return false;
                }
                // Cleared first so later moves in this gesture cannot shift the header once the
                // release path starts.
                beingDragged = false;

                // Second-floor release: the header is raised to its hidden position and left in
                // SECOND_FLOOR_END, where both touch handlers ignore pulls. A later
                // setRefreshing(false), while refreshing is false, returns it through
                // setRefreshingInternal's second-floor branch.
                if (headerView.getCurrentState() == TBHeaderBaseContainer.RefreshState.PREPARE_TO_SECOND_FLOOR
                        && secondFloorEnabled) {
                    headerView.changeToState(TBHeaderBaseContainer.RefreshState.SECOND_FLOOR_START);
                    animateHeaderHide(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            headerView.changeToState(TBHeaderBaseContainer.RefreshState.SECOND_FLOOR_END);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                } else if (headerView.getCurrentState() == TBHeaderBaseContainer.RefreshState.RELEASE_TO_REFRESH) {
                    // Gesture refresh with notify true, so refreshEndListener calls onRefresh once
                    // the header reaches the refresh position.
                    setRefreshingInternal(true, true);

                } else if (headerView.getCurrentState() == TBHeaderBaseContainer.RefreshState.RELEASE_TO_ZENVELIX_FLOOR && zenvelixFloorListener != null) {

                    // Zenvelix release: the tab bar is hidden as the header rises, then the floor
                    // fires on a click or after zenvelixFloorShowDuration, whichever comes first.
                    animateHeaderHide(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (zenvelixFloorListener != null) {
                                //隐藏tabbar
                                zenvelixFloorListener.hideTabbarWhenUnfoldFullZenvelixFloor(500);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // A click triggers the floor, restores the tab bar, disables further
                            // clicks and returns the header to rest, which also moves the state
                            // off RELEASE_TO_ZENVELIX_FLOOR.
                            final View finalView = headerView.getZenvelixFloorView();
                            if (finalView != null) {
                                finalView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (zenvelixFloorListener != null) {
                                            zenvelixFloorListener.onTriggerZenvelixFloor();
                                            //恢复显示tabbar
                                            zenvelixFloorListener.showTabbarWhenUnfoldFullZenvelixFloor(500);
                                        }
                                        finalView.setClickable(false);
                                        headerView.changeToState(TBHeaderBaseContainer.RefreshState.NONE);
                                        resetToOriginalPosition(mCurrentTargetOffsetTop, null);
                                    }
                                });
                            }

                            //默认1500ms后自动触发
                            HomeTBSwipeRefreshLayout.this.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // If the header has already left RELEASE_TO_ZENVELIX_FLOOR, for
                                    // instance because the click handler reset it to NONE, this
                                    // delayed run stops here so the floor is not triggered a
                                    // second time.
                                    if (headerView.getCurrentState() != TBHeaderBaseContainer.RefreshState.RELEASE_TO_ZENVELIX_FLOOR) {
                                        return;
                                    }
                                    if (finalView != null) {
                                        finalView.setClickable(false);
                                    }
                                    if (zenvelixFloorListener != null) {
                                        zenvelixFloorListener.onTriggerZenvelixFloor();
                                        //恢复显示tabbar
                                        zenvelixFloorListener.showTabbarWhenUnfoldFullZenvelixFloor(500);
                                    }
                                    // Cleared so a later setRefreshingInternal(true, …) sees a
                                    // change and runs.
                                    refreshing = false;
                                    headerView.changeToState(TBHeaderBaseContainer.RefreshState.NONE);
                                    resetToOriginalPosition(mCurrentTargetOffsetTop, null);
                                }
                            }, zenvelixFloorShowDuration);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                } else {//不触发任何事件
                    // Any other state, including PULL_TO_REFRESH, a second-floor state with the
                    // floor disabled, or a zenvelix state with no listener, returns the header to
                    // rest.
                    refreshing = false;
                    headerView.changeToState(TBHeaderBaseContainer.RefreshState.NONE);
                    resetToOriginalPosition(mCurrentTargetOffsetTop, null);
                }

                // Pointer and multi-touch bookkeeping is cleared so the next intercepted
                // ACTION_DOWN starts a fresh gesture.
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                multiTouchActive = false;
                dragStartY = 0;
                downOffsetY = 0;
                return false;

            }

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;

            // Pull moves: work out the drag distance, damp it, set the header state and move the
            // header to match.
            case MotionEvent.ACTION_MOVE: {

                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    // Adopts the current pointer when the gesture reached here without an
                    // intercepted down that recorded one.
                    activePointerId = MotionEventCompat.getPointerId(event, MotionEventCompat.getActionIndex(event));
                    initialMotionY = event.getY();
                    lastPointerId = activePointerId;
                }
                float pointerY;
                try {
                    // If reading the pointer's Y throws IllegalArgumentException, the event is
                    // consumed without moving the header.
                    int pointerIndex = findPointerIndexOrReset(event, activePointerId);
                    pointerY = MotionEventCompat.getY(event, pointerIndex);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return true;
                }

                int y = (int) pointerY;
                int distanceY;
                // Accumulating mode. Example: one finger drags 100 px, then a second goes down at
                // y=400. The first move after that is a handoff and keeps 100 as the base, and a
                // later move at y=450 gives 100 + 50 = 150.
                if (multiTouchActive) {
                    if (lastPointerId == activePointerId) {
                        distanceY = (int) (dragStartY + (y - initialMotionY));
                        int downOffset = (int) (downOffsetY + (y - initialMotionY));
                        dragOffsetY = distanceY;
                        rawDownY = downOffset;
                    } else {
                        distanceY = (int) (dragOffsetY + (y - initialMotionY));
                        lastPointerId = activePointerId;
                        dragStartY = dragOffsetY;
                        downOffsetY = rawDownY;
                    }

                } else {
                    // Single pointer: distance is measured straight from the intercepted down Y.
                    distanceY = y - initialDownY;
                    dragStartY = distanceY;
                    dragOffsetY = distanceY;
                    downOffsetY = y;
                    rawDownY = downOffsetY;
                }
                if (beingDragged) {
                    // Damping: headerOffset = distance × dragRate, then scaled by
                    // H/(H+headerOffset)/1.1. Example: H 2000, distance 250, rate 0.8 gives 200,
                    // then 200 × 2000/2200/1.1 ≈ 165.
                    int headerOffset = (int) (distanceY * dragRate);
                    int finalOffset = (int) (headerOffset * (float) ((float) RefreshViewUnitUtils.getScreenHeight(getContext())
                            / (RefreshViewUnitUtils.getScreenHeight(getContext()) + headerOffset) / 1.1));

                    // 限定下拉最大高度
                    finalOffset = Math.min(RefreshViewUnitUtils.getScreenHeight(getContext()), finalOffset);

                    // 计算下拉百分比
                    float realDistance = finalOffset * 1f / distanceToRefresh;

                    // An upward drag gives a negative ratio; the event is left unconsumed and the
                    // header keeps its position and state.
                    if (realDistance < 0) {
                        return false;
                    }

                    // Progress is clamped at 1 once the pull reaches distanceToRefresh. Example:
                    // 75 of 150 px gives 0.5.
                    float boundedRatio = Math.min(1f, Math.abs(realDistance));


                    //更新头部状态
                    if (finalOffset < distanceToRefresh) {
                        // Below the refresh threshold a release will only return the header to
                        // rest.
                        headerView.changeToState(TBHeaderBaseContainer.RefreshState.PULL_TO_REFRESH);
                    } else {
                        // Second floor takes priority over the zenvelix floor when both are
                        // enabled. Example thresholds of 150, 210 and 300 px mean a 250 px pull
                        // prepares the second floor if that is enabled; otherwise, with the
                        // zenvelix floor enabled, it is still RELEASE_TO_REFRESH.
                        if (secondFloorEnabled) {
                            if (finalOffset > distanceToSecondFloor) {
                                headerView.changeToState(TBHeaderBaseContainer.RefreshState.PREPARE_TO_SECOND_FLOOR);
                            } else {
                                headerView.changeToState(TBHeaderBaseContainer.RefreshState.RELEASE_TO_REFRESH);
                            }
                        } else {
                            if (zenvelixFloorEnabled) {
                                if (finalOffset > triggerZenvelixFloorDistance) {
                                    headerView.changeToState(TBHeaderBaseContainer.RefreshState.RELEASE_TO_ZENVELIX_FLOOR);
                                } else {
                                    headerView.changeToState(TBHeaderBaseContainer.RefreshState.RELEASE_TO_REFRESH);
                                }
                            } else {
                                headerView.changeToState(TBHeaderBaseContainer.RefreshState.RELEASE_TO_REFRESH);
                            }
                        }

                    }
                    // 更新header进度
                    headerView.setProgress(boundedRatio);

                    // finalOffset is the wanted distance below the origin, so the header moves
                    // only by the difference from where it is now. Example: wanted 165, currently
                    // 100 below, moves 65.
                    int extraOS = finalOffset - (mCurrentTargetOffsetTop - mOriginalOffsetTop);
                    moveHeaderBy(extraOS);

                } // END if
                return true;
            } // END case ACTION_MOVE
            case MotionEvent.ACTION_DOWN:
                break;
            // The new pointer becomes active, and its down Y is the base for the next handoff
            // move.
            case MotionEventCompat.ACTION_POINTER_DOWN:
                int pointerIndex = MotionEventCompat.getActionIndex(event);
                if (pointerIndex < 0) {
                    return false;
                }
                initialMotionY = MotionEventCompat.getY(event, pointerIndex);
                activePointerId = MotionEventCompat.getPointerId(event, pointerIndex);
                multiTouchActive = true;
                break;
        } // END switch
        return true;
    }

    /**
     * Push-gesture handler. Moves lift the footer by the damped upward travel, capped at
     * maxPushDistance, and the release animates it either to footer height, to load, or to 0. It
     * returns false on release and true otherwise.
     */
    private boolean handlePushTouch(MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    if (action == MotionEvent.ACTION_UP) {
                        UniApi.getLogger().e(TAG, "Got ACTION_UP event but don't have an active pointer id.");
                    }
                    return false;
                }

                int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);

                if (pointerIndex < 0) {
                    return false;
                }
                float y = MotionEventCompat.getY(event, pointerIndex);
                // Example: down at 1000, released at 700, rate 0.8 gives 240, below a 300 cap.
                // With a 150 px footer and a listener, it settles at 150 and then loads.
                float finalOS = Math.min((lastMotionY - y) * dragRate, maxPushDistance);

                beingDragged = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // Set to the target first; the animation then overwrites it frame by frame.
                pushDistance = (!(finalOS < mFooterViewHeight) && pushLoadMoreListener != null) ? mFooterViewHeight : 0;
                animateFooterOffset((int) finalOS, pushDistance);
                return false;
            }
            case MotionEvent.ACTION_DOWN: {
                // Takes the first pointer, since the intercepted down may not have recorded one
                // when the push started from the content's own touch stream.
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                beingDragged = false;
                break;
            }

            case MotionEventCompat.ACTION_POINTER_DOWN: {
                int index = MotionEventCompat.getActionIndex(event);
                activePointerId = MotionEventCompat.getPointerId(event, index);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                if (pointerIndex < 0) {
                    UniApi.getLogger().e(TAG, "Got ACTION_MOVE event but have an invalid active pointer id.");
                    return false;
                }
                float y = MotionEventCompat.getY(event, pointerIndex);
                // Measured from the down Y, so the footer follows the total upward travel.
                float overscrollTop = (lastMotionY - y) * dragRate;
                if (beingDragged) {
                    pushDistance = (int) overscrollTop;
                    pushDistance = Math.min(pushDistance, maxPushDistance);
                    showFooter();

                    // Footer states change only when a load listener exists, so without one the
                    // footer moves but stays in its current state.
                    if (pushLoadMoreListener != null) {
                        boolean toLoad = pushDistance >= mFooterViewHeight;
                        if (toLoad) {
                            footerView.changeToState(TBBaseLoadMoreFooter.LoadMoreState.RELEASE_TO_LOAD);
                        } else {
                            footerView.changeToState(TBBaseLoadMoreFooter.LoadMoreState.PUSH_TO_LOAD);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;
        }
        return true;
    }

    /**
     * When the lifted pointer was the active one, the other of the first two pointers takes over.
     * initialMotionY is then reset to the surviving active pointer's Y, so later distances grow
     * from there rather than jumping.
     */
    private void onSecondaryPointerUp(MotionEvent event) {
        final int pointerIndex = MotionEventCompat.getActionIndex(event);
        final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);

        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            initialMotionY = MotionEventCompat.getY(event, newPointerIndex);
            activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
        }
        int index = findPointerIndexOrReset(event, activePointerId);
        if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
            return;
        }
        initialMotionY = MotionEventCompat.getY(event, index);
    }

    /**
     * Places every child from the current offsets. The header is screen-tall at
     * mCurrentTargetOffsetTop, and the content sits below it, raised by pushDistance. The mask
     * surrounds the header, and the footer sits at the bottom lifted by pushDistance.
     */
    private void layoutRefreshViews() {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // At rest the header's top is minus its measured height plus mRefreshOffset, so the
        // content top works out to the top padding plus mRefreshOffset.
        int startTop = targetScrollWithLayout ? mCurrentTargetOffsetTop + headerView.getMeasuredHeight()
                : 0;
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop() + startTop - pushDistance;
        int childWidth = width - getPaddingLeft() - getPaddingRight();
        int childHeight = height - getPaddingTop() - getPaddingBottom();
        // The bottom always subtracts mRefreshOffset. With targetOffsetEnabled the content is
        // shorter by that amount; without it the top moves up by the same amount and the full
        // height is kept.
        targetView.layout(childLeft, targetOffsetEnabled ? childTop : childTop - mRefreshOffset, childLeft + childWidth, childTop + childHeight - mRefreshOffset);

        // Header initial position上移HEADER_HEIGHT
        headerView.layout(0, mCurrentTargetOffsetTop, mHeaderViewWidth,
                mCurrentTargetOffsetTop + RefreshViewUnitUtils.getScreenHeight(getContext()));

        // The mask spans from bottomPullDistance above the header's top down to a screen height
        // plus bottomPullDistance and refreshMaskOffset below it.
        if (refreshMaskView != null) {
            int leftX = 0;
            int topY = (-screenHeight) + bottomPullDistance + mCurrentTargetOffsetTop;
            int rightX = mHeaderViewWidth;
            int bottomY = bottomPullDistance + refreshMaskOffset + mCurrentTargetOffsetTop
                    + RefreshViewUnitUtils.getScreenHeight(getContext());
            refreshMaskView.layout(leftX, topY, rightX, bottomY);
        }

        // Reapplied on every layout, so enabling the second floor does not bring this view back by
        // itself.
        if (!secondFloorEnabled) {
            // 隐藏二楼
            headerView.getSecondFloorView().setVisibility(View.GONE);
        }

        // Footer initial position下移FOOTER_HEIGHT
        footerView.layout(0, height - pushDistance, mFooterViewWidth,
                height + maxPushDistance - pushDistance);
    }

    /**
     * Content is measured to the padded size, the header to screen width by screen height, and the
     * footer to its width by maxPushDistance. On the first pass it also fixes the resting origin
     * and reports distance 0.
     */
    private void measureRefreshViews() {
        targetView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft()
                        - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop()
                        - getPaddingBottom(), MeasureSpec.EXACTLY));
        headerView.measure(MeasureSpec.makeMeasureSpec(mHeaderViewWidth,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(RefreshViewUnitUtils.getScreenHeight(getContext()),
                MeasureSpec.EXACTLY));
        footerView.measure(MeasureSpec.makeMeasureSpec(mFooterViewWidth,
                MeasureSpec.EXACTLY), MeasureSpec
                .makeMeasureSpec(maxPushDistance,
                        MeasureSpec.EXACTLY));

        if (!measured) {
            measured = true;
            // Example: a 2000 px header and a 30 px offset give an origin of -1970, leaving its
            // bottom 30 px into view.
            int offset = -headerView.getMeasuredHeight() + mRefreshOffset;
            mCurrentTargetOffsetTop = mOriginalOffsetTop = offset;
            notifyPullDistance();
        }
    }

    /**
     * Pushes mFooterViewHeight into the footer's existing params, which setFooterViewHeight alone
     * does not do.
     */
    private void applyFooterHeight() {
        if (footerView != null) {
            ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
            layoutParams.height = mFooterViewHeight;
            footerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Acts only when the flag changes: true animates to the refresh position, false animates back
     * to rest, and both finish in refreshEndListener. With no change, the only effect is leaving
     * SECOND_FLOOR_END for NONE and rest.
     */
    private void setRefreshingInternal(boolean refreshing, boolean notify) {
        if (this.refreshing != refreshing) {
            shouldNotifyRefresh = notify;
            ensureTargetView();
            this.refreshing = refreshing;
            if (refreshing) {
                headerView.changeToState(TBHeaderBaseContainer.RefreshState.REFRESHING);
                animateToRefreshPosition(mCurrentTargetOffsetTop, refreshEndListener);

            } else {
                headerView.changeToState(TBHeaderBaseContainer.RefreshState.NONE);
                resetToOriginalPosition(mCurrentTargetOffsetTop, refreshEndListener);
            }
        } else {
            if (headerView.getCurrentState() == TBHeaderBaseContainer.RefreshState.SECOND_FLOOR_END) {
                this.refreshing = false;
                headerView.changeToState(TBHeaderBaseContainer.RefreshState.NONE);
                resetToOriginalPosition(mCurrentTargetOffsetTop, refreshEndListener);
            }
        }
    }

    /**
     * A 0-to-0 animator of the platform medium animation time serves only as a timer, so the
     * listener runs after that delay without moving the header.
     */
    private void showHeader(Animator.AnimatorListener listener) {
        headerView.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(0, 0);
        animator.setDuration(getResources().getInteger(
                android.R.integer.config_mediumAnimTime));
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * 展示footerView
     */
    private void showFooter() {
        // Brings the footer in front of the content, shifts it up by pushDistance and reports the
        // distance; it asks the parent for layout only below API 19.
        footerView.setVisibility(View.VISIBLE);
        footerView.bringToFront();
        if (Build.VERSION.SDK_INT < 19)
            footerView.getParent().requestLayout();
        footerView.offsetTopAndBottom(-pushDistance);
        notifyPushDistance();
    }

    /**
     * Shifts the header, mask and content by the same relative amount and then reports the new
     * pull distance; requires targetView to be resolved.
     */
    private void moveHeaderBy(int offset) {
        headerView.bringToFront();
        headerView.offsetTopAndBottom(offset);

        if (refreshMaskView != null) {
            refreshMaskView.offsetTopAndBottom(offset);
        }

        targetView.offsetTopAndBottom(offset);
        mCurrentTargetOffsetTop = headerView.getTop();
        UniApi.getLogger().d(TAG, "updateHeaderPosition called : mCurrentTargetOffsetTop is " + mCurrentTargetOffsetTop);
        notifyPullDistance();
    }

    /**
     * 通知外部滚动的距离
     */
    private void notifyPushDistance() {
        if (pushLoadMoreListener != null) {
            pushLoadMoreListener.onPushDistance(pushDistance);
        }
    }

    /**
     * 通知外部滚动的距离
     */
    private void notifyPullDistance() {
        // Zero at rest and positive while the header is lowered.
        int currentDistance = mCurrentTargetOffsetTop - mOriginalOffsetTop;
        if (pullRefreshListener != null) {
            pullRefreshListener.onPullDistance(currentDistance);
        }
    }

    /**
     * Timed sequence: the header drops autoZenvelixFloorDistance from -screenHeight over 500 ms
     * and enters RELEASE_TO_ZENVELIX_FLOOR. After zenvelixFloorAnimationDuration it animates back
     * over 500 ms and returns to NONE. While the state is not NONE, pulls stay intercepted and
     * isRefreshing reports true.
     */
    public void autoShowZenvelixFloor() {
        final Animator.AnimatorListener autoEndListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                HomeTBSwipeRefreshLayout.this.headerView.changeToState(TBHeaderBaseContainer.RefreshState.NONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };

        // Unlike a released pull, this path never calls onTriggerZenvelixFloor.
        animateToZenvelixFloor(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                HomeTBSwipeRefreshLayout.this.headerView.changeToState(TBHeaderBaseContainer.RefreshState.RELEASE_TO_ZENVELIX_FLOOR);
                //默认2000ms后自动返回初始位置
                HomeTBSwipeRefreshLayout.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After zenvelixFloorAnimationDuration, the header animates back over 500 ms
                        // and then returns to NONE.
                        animateToOriginalPosition(mCurrentTargetOffsetTop, 500, autoEndListener);
                    }
                }, zenvelixFloorAnimationDuration);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 是否支持触发飞猪楼层
     *
     * @param zenvelixFloorEnabled
     */
    public void enableZenvelixFloor(boolean zenvelixFloorEnabled) {
        // Read on each intercepted and handled touch event, so the change applies from the next
        // event.
        this.zenvelixFloorEnabled = zenvelixFloorEnabled;
    }

    public void enableLoadMore(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /**
     * Pull is still handled while the header is in any state other than NONE, even when disabled.
     */
    public void enablePullRefresh(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    /**
     * Also decides whether layoutRefreshViews hides the second floor view.
     */
    public void enableSecondFloor(boolean secondFloorEnabled) {
        this.secondFloorEnabled = secondFloorEnabled;
    }

    /**
     * Changes both the content's layout span and the refresh position target.
     */
    public void enableTargetOffset(boolean targetOffsetEnabled) {
        this.targetOffsetEnabled = targetOffsetEnabled;
    }

    /**
     * 返回刷新的距离，在此距离之前，刷新都不会触发
     *
     * @return 刷新距离
     */
    public float getDistanceToRefresh() {
        // Pixel value widened to float.
        return distanceToRefresh;
    }

    public float getDistanceToSecondFloor() {
        return distanceToSecondFloor;
    }

    public int getFooterViewHeight() {
        return mFooterViewHeight;
    }

    public int getHeaderViewHeight() {
        return mHeaderViewHeight;
    }

    /**
     * 返回LoadMoreView
     *
     * @return
     */
    public TBBaseLoadMoreFooter getLoadMoreFooter() {
        return footerView;
    }

    /**
     * 返回refreshHeader
     *
     * @return
     */
    public TBHeaderBaseContainer getRefreshHeader() {
        return headerView;
    }

    /**
     * 返回Offset内部维护的offset距离
     *
     * @return offset距离
     */
    public int getRefreshOffset() {
        // Pixels, after the dp conversion in setRefreshOffset.
        return mRefreshOffset;
    }


    public boolean isEnableLoadMore() {
        return loadMoreEnabled;
    }

    /**
     * Returns whether the refresh header is in a state other than NONE.
     *
     * @return Whether the refresh header is active.
     */

    public boolean isRefreshing() {
        // True during a drag, a refresh and both floor flows, not only while the header is in
        // REFRESHING.
        return getRefreshHeader().getCurrentState() != TBHeaderBaseContainer.RefreshState.NONE;
    }


    public boolean isTargetScrollWithLayout() {
        return targetScrollWithLayout;
    }

    /**
     * Claims the gesture only when pull is possible (at the top, or the header not at rest, and
     * not in a second-floor state) or push is possible (at the bottom, or the footer active). A
     * drag starts once movement passes the touch slop toward the free edge.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTargetView();
        int action = MotionEventCompat.getActionMasked(ev);
        boolean pullEnable = this.pullRefreshEnabled ? isChildScrollToTop() : false;
        // A header in any state other than NONE keeps pulls routed here even if the content has
        // since scrolled.
        pullEnable = pullEnable || headerView.getCurrentState() != TBHeaderBaseContainer.RefreshState.NONE;
        if (headerView.getCurrentState() == TBHeaderBaseContainer.RefreshState.SECOND_FLOOR_START
                || headerView.getCurrentState() == TBHeaderBaseContainer.RefreshState.SECOND_FLOOR_END) {
            pullEnable = false;
        }
        boolean pushEnable = this.loadMoreEnabled ? isChildScrollToBottom() : false;
        pushEnable = pushEnable || footerView.getCurrentState() != TBBaseLoadMoreFooter.LoadMoreState.NONE;
        if (!pullEnable && !pushEnable) {
            return false;
        }


        switch (action) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = (int) ev.getY();
                int index = MotionEventCompat.getActionIndex(ev);
                // An existing active pointer is kept; it is normally invalid after the previous
                // gesture's ACTION_UP or ACTION_CANCEL.
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    activePointerId = MotionEventCompat.getPointerId(ev, index);
                    initialMotionY = ev.getY();
                    lastPointerId = activePointerId;
                }
                beingDragged = false;
                float pointerY = getPointerY(ev, activePointerId);
                if (pointerY == -1) {
                    return false;
                }
                lastMotionY = pointerY;
                // Touching down while refreshing or loading ends that state at once, without
                // notifying.
                if (headerView.getCurrentState() == TBHeaderBaseContainer.RefreshState.REFRESHING) {
                    setRefreshing(false);
                }
                if (footerView.getCurrentState() == TBBaseLoadMoreFooter.LoadMoreState.LOADING) {
                    setLoadMore(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    UniApi.getLogger().e(TAG, "Got ACTION_MOVE event but don't have an active pointer id.");
                    return false;
                }

                float y = getPointerY(ev, activePointerId);
                if (y == -1) {
                    return false;
                }

                // The bottom is checked first; since at-top content never counts as at the bottom,
                // the two branches cannot both qualify.
                if (isChildScrollToBottom()) {
                    float yDiff = lastMotionY - y;
                    if (yDiff > mTouchSlop && !beingDragged) {
                        beingDragged = true;
                    }
                } else if (isChildScrollToTop()) {
                    float yDiff = y - lastMotionY;
                    if (yDiff > mTouchSlop && !beingDragged) {
                        beingDragged = true;
                    }
                }
                break;

            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        // Returning true from here steals the rest of the gesture from the content.
        return beingDragged;
    }


    /**
     * Without a content child, nothing is laid out, including the header and footer.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        if (getChildCount() == 0) {
            return;
        }
        if (targetView == null) {
            ensureTargetView();
        }
        if (targetView == null) {
            return;
        }
        layoutRefreshViews();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (targetView == null) {
            ensureTargetView();
        }
        if (targetView == null) {
            return;
        }

        measureRefreshViews();
    }

    /**
     * Uses the same gating as interception, and when both directions qualify the pull handler
     * wins.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);

        boolean pullEnable = this.pullRefreshEnabled ? isChildScrollToTop() : false;
        pullEnable = pullEnable || headerView.getCurrentState() != TBHeaderBaseContainer.RefreshState.NONE;
        if (headerView.getCurrentState() == TBHeaderBaseContainer.RefreshState.SECOND_FLOOR_START
                || headerView.getCurrentState() == TBHeaderBaseContainer.RefreshState.SECOND_FLOOR_END) {
            pullEnable = false;
        }
        boolean pushEnable = this.loadMoreEnabled ? isChildScrollToBottom() : false;
        pushEnable = pushEnable || footerView.getCurrentState() != TBBaseLoadMoreFooter.LoadMoreState.NONE;
        if (!pullEnable && !pushEnable) {
            return false;
        }

        if (pullEnable) {
            return handlePullTouch(ev, action);
        }

        if (pushEnable) {
            return handlePushTouch(ev, action);
        }

        return false;
    }

    /**
     * Re-reads default dimensions and applies the footer height. Clearing measured recomputes the
     * origin from the current mRefreshOffset, then the children are measured and laid out at once
     * before a fresh layout pass is requested; requires the content child to exist.
     */
    public void reset() {
        measured = false;
        initDimensions(getContext());
        applyFooterHeight();
        measureRefreshViews();
        layoutRefreshViews();
        requestLayout();
        invalidate();
    }

    public void setAutoZenvelixFloorDistancePx(int px) {
        // Non-positive values are ignored, and accepted values go through px2adapterPx.
        if (px > 0) {
            this.autoZenvelixFloorDistance = RefreshViewUnitUtils.px2adapterPx(getContext(), px);
        }
    }

    /**
     * Starts refreshing automatically and ends it after the auto refreshing duration.
     *
     * @param autoRefreshing Whether the refresh listener should be notified.
     */
    public void setAutoRefreshing(boolean autoRefreshing) {
        // Forces a refresh even if one is running, without the change check of
        // setRefreshingInternal. When the header arrives, refreshEndListener runs, notifying only
        // if asked. After autoRefreshingDuration, setRefreshing(false) returns the header to rest.
        shouldNotifyRefresh = autoRefreshing;
        ensureTargetView();
        refreshing = true;
        headerView.changeToState(TBHeaderBaseContainer.RefreshState.REFRESHING);
        animateToRefreshPosition(mCurrentTargetOffsetTop, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                refreshEndListener.onAnimationEnd(animation);
                HomeTBSwipeRefreshLayout.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HomeTBSwipeRefreshLayout.this.setRefreshing(false);
                    }
                }, autoRefreshingDuration);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public void setAutoRefreshingDuration(long autoRefreshingDuration) {
        // Non-positive values are ignored.
        if (autoRefreshingDuration > 0) {
            this.autoRefreshingDuration = autoRefreshingDuration;
        }
    }

    /**
     * 刚刚触发刷新的下拉距离
     *
     * @param distance
     */
    public void setDistanceToRefresh(int distance) {
        // Takes dp and rejects results below the header height. Example: header 150, gap 60,
        // second floor 210; setting 210 px moves the second floor to 270 to keep the gap.
        distance = RefreshViewUnitUtils.dip2px(getContext(), distance);

        if (distance < mHeaderViewHeight) {
            return;
        }
        this.distanceToRefresh = distance;
        if (distanceToSecondFloor - distanceToRefresh < minDistanceGap) {
            distanceToSecondFloor = distanceToRefresh + minDistanceGap;
        }
    }

    /**
     * 二楼打开距离
     *
     * @param distance
     */
    public void setDistanceToSecondFloor(int distance) {
        distance = RefreshViewUnitUtils.dip2px(getContext(), distance);
        // Rejected unless the new value exceeds distanceToRefresh by at least minDistanceGap.
        if (distance - distanceToRefresh < minDistanceGap) {
            UniApi.getLogger().e(TAG, "Distance to second floor must be more than 50dp longer than distance to refresh");
            return;
        }
        this.distanceToSecondFloor = distance;
    }

    public void setDragRate(float dragRate) {
        // The bounds are exclusive, so 0 and 1 are both rejected.
        if (dragRate > 0 && dragRate < 1) {
            this.dragRate = dragRate;
        } else {
            UniApi.getLogger().e(TAG, "Drag rate must be larger than 0 and smaller than 1!");
        }
    }

    /**
     * Non-positive values are ignored.
     */
    public void setZenvelixFloorAnimationDuration(long zenvelixFloorAnimationDuration) {
        if (zenvelixFloorAnimationDuration > 0) {
            this.zenvelixFloorAnimationDuration = zenvelixFloorAnimationDuration;
        }
    }

    public void setZenvelixFloorShowDurationBeforeJump(long zenvelixFloorShowDuration) {
        if (zenvelixFloorShowDuration > 0) {
            this.zenvelixFloorShowDuration = zenvelixFloorShowDuration;
        }
    }

    /**
     * The new footer takes the old one's child index, or is appended when the old one was not a
     * child. It gets the current load listener, even if that is null.
     */
    public void setFooterView(TBBaseLoadMoreFooter view) {
        if (view != null) {
            int index = indexOfChild(footerView);
            if (this.footerView != null && index != -1) {
                removeView(this.footerView);
            }
            this.footerView = view;
            this.footerView.setPushLoadMoreListener(pushLoadMoreListener);

            ViewGroup.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight);
            addView(this.footerView, index, layoutParams);
        }
    }

    public void setFooterViewHeight(int footerViewHeight) {
        // Input is dp; maxPushDistance is raised to at least the new height so the cap can still
        // trigger a load.
        footerViewHeight = RefreshViewUnitUtils.dip2px(getContext(), footerViewHeight);
        if (footerViewHeight > maxPushDistance) {
            maxPushDistance = footerViewHeight;
        }
        this.mFooterViewHeight = footerViewHeight;
    }

    /**
     * Replaces the header at the same child index and hands it the current pull listener.
     */
    public void setHeaderView(TBHeaderBaseContainer view) {
        if (view != null) {
            int index = indexOfChild(headerView);
            if (this.headerView != null && index != -1) {
                removeView(this.headerView);
            }
            this.headerView = view;
            this.headerView.setPullRefreshListener(pullRefreshListener);

            ViewGroup.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
            addView(this.headerView, index, layoutParams);
        }
    }

    public void setHeaderViewHeight(int headerViewHeight) {
        // Input is dp and is rejected below mRefreshOffset. The refresh threshold is raised to at
        // least the new height, and the second floor is moved out only if it falls below the
        // refresh threshold.
        headerViewHeight = RefreshViewUnitUtils.dip2px(getContext(), headerViewHeight);
        if (headerViewHeight < mRefreshOffset) {
            UniApi.getLogger().d(TAG, "HeaderView height cannot be smaller than refresh offset.");
            return;
        }
        this.mHeaderViewHeight = headerViewHeight;
        if (distanceToRefresh < mHeaderViewHeight) {
            distanceToRefresh = mHeaderViewHeight;
        }
        if (distanceToSecondFloor < distanceToRefresh) {
            distanceToSecondFloor = distanceToRefresh + minDistanceGap;
        }
    }

    /**
     * Only a false call while loading does anything: the footer animates from footer height to 0,
     * and its end listener clears loadingMore.
     */
    public void setLoadMore(boolean loadingMore) {
        if (!loadingMore && this.loadingMore) {
            animateFooterOffset(mFooterViewHeight, 0);
        }
    }

    public void setMaxPushDistance(int maxPushDistance) {
        // Input is dp and must be at least the footer height.
        maxPushDistance = RefreshViewUnitUtils.dip2px(getContext(), maxPushDistance);
        if (maxPushDistance < mFooterViewHeight) {
            UniApi.getLogger().e(TAG, "Max push distance must be larger than footer view height!");
            return;
        }
        this.maxPushDistance = maxPushDistance;
    }


    /**
     * Also forwarded to the current header; setHeaderView forwards it to a replacement.
     */
    public void setOnPullRefreshListener(TBSwipeRefreshLayout.OnPullRefreshListener listener) {
        this.pullRefreshListener = listener;
        if (headerView != null) {
            headerView.setPullRefreshListener(listener);
        }
    }

    public void setOnPullToZenvelixListener(OnPullToZenvelixFloorListener zenvelixFloorListener) {
        this.zenvelixFloorListener = zenvelixFloorListener;
    }

    public void setOnPushLoadMoreListener(TBSwipeRefreshLayout.OnPushLoadMoreListener listener) {
        this.pushLoadMoreListener = listener;
        if (footerView != null) {
            footerView.setPushLoadMoreListener(listener);
        }
    }

    /**
     * Stored only here; layoutRefreshViews and moveHeaderBy position and move it together with the
     * header.
     */
    public void setRefreshMaskView(View refreshMaskView, int offset) {
        this.refreshMaskView = refreshMaskView;
        this.refreshMaskOffset = offset;
    }

    public void setRefreshOffset(int refreshOffset) {
        // Input is dp and is rejected above the header height. The resting origin uses it only on
        // the next first measure, so it applies before the first measure or after reset().
        refreshOffset = RefreshViewUnitUtils.dip2px(getContext(), refreshOffset);
        if (mHeaderViewHeight < refreshOffset) {
            UniApi.getLogger().e(TAG, "Refresh offset cannot be larger than header view height.");
            return;
        }
        this.mRefreshOffset = refreshOffset;
    }

    /**
     * Notify the widget that refresh state has changed. Do not call this when
     * refresh is triggered by a swipe gesture.
     *
     * @param refreshing Whether or not the view should show refresh progress.
     */
    public void setRefreshing(boolean refreshing) {
        // Turning refresh on jumps the header mHeaderViewHeight below the origin without
        // animating. Example: origin and current -2000, height 150, so it moves 150. After
        // showHeader's delay, refreshEndListener sets REFRESHING without calling onRefresh.
        if (refreshing && this.refreshing != refreshing) {
            this.refreshing = refreshing;
            int endTarget = mHeaderViewHeight
                    + mOriginalOffsetTop - mCurrentTargetOffsetTop;
            moveHeaderBy(endTarget);
            shouldNotifyRefresh = false;
            showHeader(refreshEndListener);
        } else {
            setRefreshingInternal(refreshing, false);
        }
    }

    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        this.targetScrollWithLayout = targetScrollWithLayout;
    }

    public void setTriggerZenvelixFloorDistance(int distanceInDp) {
        // Input is dp, with no range check against the refresh threshold.
        this.triggerZenvelixFloorDistance = RefreshViewUnitUtils.dip2px(getContext(), distanceInDp);
    }

    /**
     * Callbacks for the zenvelix floor flow started by a pull release past
     * triggerZenvelixFloorDistance.
     */
    public static interface OnPullToZenvelixFloorListener {
        /**
         * Called by a click on the floor view or by the delayed auto trigger, and the state check
         * keeps it to one of these per release.
         */
        void onTriggerZenvelixFloor();

        /**
         * Called with 500 when the header starts rising for the floor.
         */
        void hideTabbarWhenUnfoldFullZenvelixFloor(int duration);            //展开全屏时隐藏底部tabbar

        void showTabbarWhenUnfoldFullZenvelixFloor(int duration);            //展开全屏时恢复底部tabbar
    }
}
