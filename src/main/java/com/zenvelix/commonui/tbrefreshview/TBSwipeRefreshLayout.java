/*
 * Implements a vertical container whose content child (the first child that is neither the refresh
 * header nor the load-more footer) can be pulled down to reveal a refresh header or pushed up at
 * its bottom to reveal a load-more footer. onInterceptTouchEvent decides when a drag has begun,
 * and onTouchEvent routes it to handleHeaderTouch or handleFooterTouch depending on whether the
 * content sits at its top or bottom. Those handlers turn finger travel into pixel offsets and
 * drive the header and footer state machines; on release, ValueAnimators settle the positions and
 * fire listener callbacks. mCurrentTargetOffsetTop and mPushDistance are shared by the touch code,
 * the animators and onLayout, so each layout pass reproduces the position a gesture or animation
 * reached.
 */
package com.zenvelix.commonui.tbrefreshview;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import com.zenvelix.rseller2.R;

import mivevan.android.uniapi.UniApi;

@SuppressLint("ClickableViewAccessibility")
public class TBSwipeRefreshLayout extends ViewGroup {

    /**
     * obtainStyledAttributes returns values in this array's order, so the constructor's indexes 0
     * to 4 (pull refresh, push load, second floor, header height, footer height) depend on it;
     * reordering the entries changes which flag or dimension each index reads.
     */
    private static final int[] SWIPE_REFRESH_ATTRS = {R.attr.uik_swipeRefreshPullRefresh, R.attr.uik_swipeRefreshPushLoad,
            R.attr.uik_swipeRefreshSecondFloor, R.attr.uik_swipeRefreshHeaderHeight, R.attr.uik_swipeRefreshFooterHeight};

    /**
     * Supplies the density for dp conversion and the screen height used both to damp pulls and to
     * size the header.
     */
    protected DisplayMetrics mDisplayMetrics;
    // Dependent View
    private TBHeaderBaseContainer mRefreshHeader;
    /**
     * Replaced by setFooterView; each gesture and layout pass reads whatever footer is current
     * here.
     */
    private TBBaseLoadMoreFooter mLoadMoreFooter;
    /**
     * The scrolling content, cached by ensureTarget on first use; moveHeaderAndTarget offsets it
     * together with the header, so it must be found before any header movement.
     */
    private View mTarget;
    /**
     * Visible header height while refreshing, in pixels; the header itself is measured to the full
     * screen height, so this is not its measured size.
     */
    protected int mHeaderViewHeight;
    protected int mHeaderViewWidth;
    /**
     * Footer snap height in pixels: a push at least this long triggers loading, and the footer
     * rests at this distance while loading.
     */
    protected int mFooterViewHeight;
    protected int mFooterViewWidth;
    protected float mDensity;
    // indexes of child drawing order
    private int mHeaderChildIndex = -1;
    private int mFooterChildIndex = -1;

    /**
     * Header top in pixels; it starts at mOriginalOffsetTop (negative, header hidden above the
     * layout) and moveHeaderAndTarget refreshes it after every move.
     */
    protected int mCurrentTargetOffsetTop;
    /**
     * Set once on the first measure to minus the header's measured height plus mRefreshOffset; the
     * current pull distance is mCurrentTargetOffsetTop minus this value.
     */
    protected int mOriginalOffsetTop;
    /**
     * Pixels by which the content is shortened or shifted up in onLayout; it also lowers the
     * refresh resting position when target offset is enabled.
     */
    protected int mRefreshOffset;
    private OnPushLoadMoreListener mPushLoadMoreListener;
    /**
     * When false, onLayout keeps the content's top at 0 no matter how far the header is pulled.
     */
    private boolean mTargetScrollWithLayout = true;

    /**
     * Y of the active pointer at ACTION_DOWN; footer push distance and the slop checks measure
     * from it.
     */
    private float mStartY;
    /**
     * Start value of the latest settle animation; animateToOriginalPosition reads it on every
     * frame to compute header progress.
     */
    protected int mFrom;
    /**
     * -1 means no pointer is tracked; the up and cancel handlers ignore the event in that state.
     */
    private int mActivePointerId = -1;
    /**
     * Multi-finger bookkeeping for the header pull: these keep the last and current offsets and
     * raw positions, so that when a second finger takes over, the pull continues from where it was
     * instead of restarting from that finger's own travel.
     */
    private int mLastOffsetY;
    private int mCurrentOffsetY;
    private boolean mIsBeingDragged;
    protected int mTouchSlop;

    /**
     * Scales finger travel before damping; it starts at 1, and setDragRate accepts only values
     * strictly between 0 and 1.
     */
    private float mDragRate = 1;
    /**
     * Pull thresholds in pixels; the constructor replaces these -1 placeholders.
     */
    private int mDistanceToRefresh = -1;
    private int mDistanceToSecondFloor = -1;
    /**
     * Guards the one-time computation of the original offset in onMeasure.
     */
    private boolean mOffsetInitialized;
    private boolean mEnableTargetOffset = true;
    /**
     * Upper bound on footer push in pixels, and also the footer's measured height.
     */
    private int mMaxPushDistance;
    /**
     * Current footer reveal in pixels; onLayout lifts the content and the footer by this amount.
     */
    private int mPushDistance = 0;
    /**
     * Milliseconds that setAutoRefreshing waits after settling before it ends the refresh.
     */
    private long mAutoRefreshingDuration = 2000;
    private float mLastMotionY;
    private boolean mHasSecondPointer = false;
    private int mCurrentRawY = 0;
    private int mLastRawY = 0;
    private int mSavedPointerId = -1;

    private OnPullRefreshListener mPullRefreshListener;
    /**
     * Feature flags read on every touch in onInterceptTouchEvent and onTouchEvent, so their
     * setters take effect from the next event.
     */
    private boolean mEnablePullRefresh;
    private boolean mEnableLoadMore;
    private boolean mEnableSecondFloor;
    private boolean mEnableZenvelixFloor;

    private OnPullToZenvelixFloorListener mPullToZenvelixFloorListener;

    /**
     * Tells mRefreshEndListener whether to call onRefresh when a settle animation ends in the
     * refreshing state.
     */
    private boolean mNotifyOnRefresh;
    /**
     * Tracks refreshing separately from the header state; updateRefreshingState acts only when
     * this value changes.
     */
    private boolean mRefreshing;
    /**
     * Set when a footer animation ends in LOADING; setLoadMore(false) collapses the footer only
     * while this is true.
     */
    private boolean mLoadingMore;

    /**
     * Y at ACTION_DOWN as seen by onInterceptTouchEvent; a single-finger header pull is measured
     * from it.
     */
    private int mInitialMotionY;

    /**
     * One decelerating interpolator, factor 2, is shared by every animator here.
     */
    private DecelerateInterpolator mInterpolator;

    public TBSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * Attributes are read first, then the header and footer are created and added; because this
     * happens in the constructor, they precede any children inflated from XML, which is why
     * ensureTarget skips them to find the content.
     */
    public TBSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Clears the ViewGroup default that skips drawing for this view.
        setWillNotDraw(false);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mDisplayMetrics = getResources().getDisplayMetrics();
        mDensity = mDisplayMetrics.density;

        TypedArray a = context.obtainStyledAttributes(attrs, SWIPE_REFRESH_ATTRS);

        mEnablePullRefresh = a.getBoolean(0, false);
        mEnableLoadMore = a.getBoolean(1, false);
        mEnableSecondFloor = a.getBoolean(2, false);
        // Second floor depends on pull refresh, so this attribute combination is corrected to
        // second floor off rather than rejected.
        if (mEnableSecondFloor && !mEnablePullRefresh) {
            UniApi.getLogger().e("TBSwipeRefreshLayout", "Cannot enable second floor when pull to refresh disabled!");
            mEnableSecondFloor = false;
        }
        mHeaderViewWidth = mDisplayMetrics.widthPixels;
        // Defaults are 78 dp and 50 dp; at density 3 these give 234 px and 150 px.
        mHeaderViewHeight = (int) a.getDimension(3, (int) (78 * mDensity));
        mFooterViewWidth = mDisplayMetrics.widthPixels;
        mFooterViewHeight = (int) a.getDimension(4, (int) (50 * mDensity));
        a.recycle();

        mInterpolator = new DecelerateInterpolator(2f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initHeader();
        initLoadMoreFooter();

        // Without this flag the getChildDrawingOrder override would not be consulted.
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
        mRefreshOffset = 0;
        // Refresh triggers at 78 dp of damped pull and second floor 20 dp beyond it; at density 2
        // that is 156 px and 196 px, with a 200 px push cap.
        mDistanceToRefresh = (int) (78 * mDensity);
        mDistanceToSecondFloor = (int) (mDistanceToRefresh + 20 * mDensity);
        mMaxPushDistance = (int) (100 * mDensity);
    }

    /**
     * Animates the header top from the given value to 0 over 300 ms, i.e. until the screen-tall
     * header covers the layout from its top; the second-floor release uses this.
     */
    private void animateToZeroOffset(int from, AnimatorListener listener) {
        mFrom = from;
        final ValueAnimator animateToBottomPosition = ValueAnimator.ofInt(mFrom, 0);
        animateToBottomPosition.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int targetTop = (Integer) animateToBottomPosition.getAnimatedValue();
                // moveHeaderAndTarget takes a delta, so each absolute animated value becomes a
                // step from the current top; with the header at -60 and a frame value of -40, the
                // step is 20.
                int offset = targetTop - mRefreshHeader.getTop();
                moveHeaderAndTarget(offset);
            }
        });
        animateToBottomPosition.setDuration(300);
        animateToBottomPosition.setInterpolator(mInterpolator);
        if (listener != null) {
            animateToBottomPosition.addListener(listener);
        }
        animateToBottomPosition.start();
    }

    /**
     * Settles the header so that mHeaderViewHeight of it shows, less mRefreshOffset when target
     * offset is on. With a 2000 px header, 234 px height and a 30 px offset, the original top is
     * -1970, so the target is 234 - 1970 - 30 = -1766; with target offset off it is -1736.
     */
    private void animateToRefreshPosition(int from, AnimatorListener listener) {
        mFrom = from;
        int targetTop;
        if (mEnableTargetOffset) {
            targetTop = mHeaderViewHeight - Math.abs(mOriginalOffsetTop) - mRefreshOffset;
        } else {
            targetTop = mHeaderViewHeight - Math.abs(mOriginalOffsetTop);
        }
        ValueAnimator animator = ValueAnimator.ofInt(mFrom, targetTop);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int targetTop = (Integer) animation.getAnimatedValue();
                int offset = targetTop - mRefreshHeader.getTop();
                moveHeaderAndTarget(offset);
            }
        });
        animator.setDuration(300);
        animator.setInterpolator(mInterpolator);
        animator.start();
    }

    /**
     * Returns the header to mOriginalOffsetTop and reports progress rising from 0 to 1 as it goes;
     * from -1766 back to -2000, the midpoint -1883 gives -117 / -234 = 0.5.
     */
    private void animateToOriginalPosition(int from, AnimatorListener listener) {
        mFrom = from;
        ValueAnimator animator = ValueAnimator.ofInt(mFrom, mOriginalOffsetTop);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int targetTop = (Integer) animation.getAnimatedValue();
                mRefreshHeader.setProgress((targetTop - mFrom) / ((mOriginalOffsetTop - mFrom) * 1.0f));
                int offset = targetTop - mRefreshHeader.getTop();
                moveHeaderAndTarget(offset);
            }
        });
        animator.setDuration(300);
        animator.setInterpolator(mInterpolator);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Moves mPushDistance from start to end over 150 ms; a positive end with a listener present
     * finishes in LOADING and calls onLoadMore, while any other end returns the footer to NONE.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateLoadMoreOffset(final int start, final int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPushDistance = (Integer) animation.getAnimatedValue();
                // Re-applies the footer offset and notifies the push listener on every frame.
                updateFooterPosition();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (end > 0 && mPushLoadMoreListener != null) {
                    mLoadingMore = true;
                    mLoadMoreFooter.changeToState(TBBaseLoadMoreFooter.LoadMoreState.LOADING);
                    mPushLoadMoreListener.onLoadMore();
                } else {
                    mLoadingMore = false;
                    mLoadMoreFooter.changeToState(TBBaseLoadMoreFooter.LoadMoreState.NONE);
                }
            }
        });
        animator.setInterpolator(mInterpolator);
        animator.start();
    }

    /**
     * The default footer; setFooterView can replace it, and setOnPushLoadMoreListener forwards a
     * listener set later.
     */
    private void initLoadMoreFooter() {
        mLoadMoreFooter = new TBLoadMoreFooterView(getContext());
        if (mPushLoadMoreListener != null) {
            mLoadMoreFooter.setPushLoadMoreListener(mPushLoadMoreListener);
        }
        // onLayout places the footer with explicit coordinates below the layout bottom, so the
        // relative rules here do not decide its position.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFooterViewHeight);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(mLoadMoreFooter, params);
    }

    /**
     * The default header; it is measured to the full screen height in onMeasure and starts hidden
     * above the layout.
     */
    private void initHeader() {
        mRefreshHeader = new TBHeaderContainer(getContext());
        if (mPullRefreshListener != null) {
            mRefreshHeader.setPullRefreshListener(mPullRefreshListener);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mRefreshHeader, params);
    }

    /**
     * Caches the first child that is neither header nor footer; once found it is never searched
     * again, and while it stays null onMeasure and onLayout return early.
     */
    private void ensureTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!child.equals(mRefreshHeader) && !child.equals(mLoadMoreFooter)) {
                    mTarget = child;
                    break;
                }
            }
        } else {
            return;
        }
    }

    /**
     * Returns -1 when the pointer id is not in the event; callers treat -1 as that sentinel.
     */
    private float getPointerY(MotionEvent ev, int pointerId) {
        final int index = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, index);
    }

    /**
     * Clearing the active id on a miss makes the next header MOVE adopt the acting pointer again.
     */
    private int getActivePointerIndex(MotionEvent event, int pointerId) {
        int index = MotionEventCompat.findPointerIndex(event, pointerId);
        if (index == -1) {
            mActivePointerId = -1;
        }
        return index;
    }

    /**
     * Drives the header pull from motion events; true keeps the gesture, while false is returned
     * on release, cancel, a negative pull or an unusable pointer.
     */
    private boolean handleHeaderTouch(MotionEvent ev, int action) {
        switch (action) {
            // Down state is captured in onInterceptTouchEvent before events reach this handler.
            case MotionEvent.ACTION_DOWN:
                break;
            // A newly placed finger becomes the active pointer, and its Y anchors the next move so
            // the pull continues smoothly from the current offset.
            case MotionEvent.ACTION_POINTER_DOWN:
                final int actionIndex = MotionEventCompat.getActionIndex(ev);
                if (actionIndex < 0) {
                    return false;
                }
                mLastMotionY = MotionEventCompat.getY(ev, actionIndex);
                mActivePointerId = MotionEventCompat.getPointerId(ev, actionIndex);
                mHasSecondPointer = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Adopts a pointer when none is tracked, e.g. after getActivePointerIndex cleared
                // the id.
                if (mActivePointerId == -1) {
                    mActivePointerId = MotionEventCompat.getPointerId(ev, MotionEventCompat.getActionIndex(ev));
                    mLastMotionY = ev.getY();
                    mSavedPointerId = mActivePointerId;
                }
                int pointerIndex;
                float y;
                // An index of -1 makes getY throw IllegalArgumentException; the event is then
                // consumed without moving the header.
                try {
                    pointerIndex = getActivePointerIndex(ev, mActivePointerId);
                    y = MotionEventCompat.getY(ev, pointerIndex);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return true;
                }
                // Single-finger pull is the distance from the down Y; the branches below switch to
                // accumulated offsets once a second finger has appeared.
                int offsetY = (int) y - mInitialMotionY;
                int mRawY = (int) y;
                // Example: finger A reaches offset 120, then finger B goes down at y 500. The next
                // move takes the branch below, saving 120 and adopting B; a later move of B to y
                // 530 lands here and gives 120 + 30 = 150, not B's travel from A's down point.
                if (mHasSecondPointer && mSavedPointerId == mActivePointerId) {
                    offsetY = (int) (mLastOffsetY + ((int) y - mLastMotionY));
                    mRawY = (int) (mLastRawY + ((int) y - mLastMotionY));
                    mCurrentOffsetY = offsetY;
                    mCurrentRawY = mRawY;
                } else if (mHasSecondPointer && mSavedPointerId != mActivePointerId) {
                    offsetY = (int) (mCurrentOffsetY + ((int) y - mLastMotionY));
                    mLastOffsetY = mCurrentOffsetY;
                    mLastRawY = mCurrentRawY;
                    mSavedPointerId = mActivePointerId;
                } else {
                    mLastOffsetY = offsetY;
                    mCurrentOffsetY = offsetY;
                    mLastRawY = mRawY;
                    mCurrentRawY = mRawY;
                }
                // mIsBeingDragged is set by onInterceptTouchEvent once travel passes the touch
                // slop; before that, moves only update the bookkeeping above.
                if (mIsBeingDragged) {
                    // Damping example: with a 2000 px screen and targetY 400, the height is 400 ×
                    // 2000 / 2400 / 1.1 ≈ 303 px; with targetY 2000 it is about 909 px, so the
                    // header lags further behind a longer pull.
                    int targetY = (int) (offsetY * mDragRate);
                    int screenHeight = mDisplayMetrics.heightPixels;
                    // damp the pull distance, never beyond the screen height
                    int targetHeight = Math.min(screenHeight,
                            (int) ((float) targetY * (float) ((float) screenHeight / (screenHeight + targetY) / 1.1)));
                    // An upward drag past the start gives a negative height, and the handler then
                    // reports false without moving the header.
                    float originalDragPercent = targetHeight * 1f / mDistanceToRefresh;
                    if (originalDragPercent < 0) {
                        return false;
                    }
                    // Progress is capped at 1; 303 px against a 156 px threshold gives 1.94, which
                    // becomes 1.
                    float dragPercent = Math.min(1f, Math.abs(originalDragPercent));
                    // Second floor is checked before the RELEASE_TO_ZENVELIX_FLOOR branch, so that
                    // branch is reached only while second floor is disabled.
                    if (targetHeight < mDistanceToRefresh) {
                        mRefreshHeader.changeToState(TBHeaderBaseContainer.RefreshState.PULL_TO_REFRESH);
                    } else if (mEnableSecondFloor) {
                        if (targetHeight > mDistanceToSecondFloor) {
                            mRefreshHeader.changeToState(TBHeaderBaseContainer.RefreshState.PREPARE_TO_SECOND_FLOOR);
                        } else {
                            mRefreshHeader.changeToState(TBHeaderBaseContainer.RefreshState.RELEASE_TO_REFRESH);
                        }
                    } else if (mEnableZenvelixFloor) {
                        // Past 176 dp of damped pull, the state becomes RELEASE_TO_ZENVELIX_FLOOR.
                        if (targetHeight > 176 * mDensity) {
                            mRefreshHeader.changeToState(TBHeaderBaseContainer.RefreshState.RELEASE_TO_ZENVELIX_FLOOR);
                        } else {
                            mRefreshHeader.changeToState(TBHeaderBaseContainer.RefreshState.RELEASE_TO_REFRESH);
                        }
                    } else {
                        mRefreshHeader.changeToState(TBHeaderBaseContainer.RefreshState.RELEASE_TO_REFRESH);
                    }
                    mRefreshHeader.setProgress(dragPercent);
                    // The move is a delta from the current pull: with the header at -1900, an
                    // original of -2000 and a target height of 303, it moves by 203.
                    int move = targetHeight - (mCurrentTargetOffsetTop - mOriginalOffsetTop);
                    moveHeaderAndTarget(move);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
            // On release, the header's state picks the outcome: PREPARE_TO_SECOND_FLOOR opens the
            // second floor, RELEASE_TO_REFRESH starts a notified refresh, and any other state
            // collapses the header.
            case MotionEvent.ACTION_UP:
                // With no tracked pointer nothing is changed, and the header stays where it is.
                if (mActivePointerId == -1) {
                    if (action == MotionEvent.ACTION_UP) {
                        UniApi.getLogger().e("TBSwipeRefreshLayout", "Got ACTION_UP event but don't have an active pointer id.");
                    }
                    return false;
                }
                mIsBeingDragged = false;
                if (mRefreshHeader.getCurrentState() == TBHeaderBaseContainer.RefreshState.PREPARE_TO_SECOND_FLOOR && mEnableSecondFloor) {
                    mRefreshHeader.changeToState(TBHeaderBaseContainer.RefreshState.SECOND_FLOOR_START);
                    AnimatorListener secondFloorEndListener = new AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mRefreshHeader.changeToState(TBHeaderBaseContainer.RefreshState.SECOND_FLOOR_END);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    };
                    // The header animates to fully cover the layout, and SECOND_FLOOR_END is set
                    // when that finishes.
                    animateToZeroOffset(mCurrentTargetOffsetTop, secondFloorEndListener);
                } else if (mRefreshHeader.getCurrentState() == TBHeaderBaseContainer.RefreshState.RELEASE_TO_REFRESH) {
                    // Notify is true, so mRefreshEndListener calls onRefresh once the header
                    // settles.
                    updateRefreshingState(true, true);
                } else {
                    // The RELEASE_TO_ZENVELIX_FLOOR listener fires on release, and the header then
                    // collapses like any other short pull.
                    if (mRefreshHeader.getCurrentState() == TBHeaderBaseContainer.RefreshState.RELEASE_TO_ZENVELIX_FLOOR && mPullToZenvelixFloorListener != null) {
                        mPullToZenvelixFloorListener.onTriggerZenvelixFloor();
                    }
                    mRefreshing = false;
                    mRefreshHeader.changeToState(TBHeaderBaseContainer.RefreshState.NONE);
                    animateToOriginalPosition(mCurrentTargetOffsetTop, null);
                }
                // Resetting the multi-finger state makes the next gesture start in single-finger
                // mode.
                mActivePointerId = -1;
                mHasSecondPointer = false;
                mLastOffsetY = 0;
                mLastRawY = 0;
                return false;
        }
        return true;
    }

    /**
     * Pushing distance is start Y minus current Y times the drag rate, capped at mMaxPushDistance;
     * with a 150 px footer, a 200 px upward drag shows RELEASE_TO_LOAD, while 100 px shows
     * PUSH_TO_LOAD.
     */
    private boolean handleFooterTouch(MotionEvent ev, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Starts tracking from the first pointer and clears any drag; mStartY was already
                // recorded in onInterceptTouchEvent.
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mActivePointerId = MotionEventCompat.getPointerId(ev, MotionEventCompat.getActionIndex(ev));
                break;
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                if (pointerIndex < 0) {
                    UniApi.getLogger().e("TBSwipeRefreshLayout", "Got ACTION_MOVE event but have an invalid active pointer id.");
                    return false;
                }
                final float y = MotionEventCompat.getY(ev, pointerIndex);
                final float yDiff = (mStartY - y) * mDragRate;
                if (mIsBeingDragged) {
                    mPushDistance = Math.min((int) yDiff, mMaxPushDistance);
                    updateFooterPosition();
                    if (mPushLoadMoreListener != null) {
                        // Footer states change only when a load-more listener exists, since only
                        // then can a release start loading.
                        if (mPushDistance >= mFooterViewHeight) {
                            mLoadMoreFooter.changeToState(TBBaseLoadMoreFooter.LoadMoreState.RELEASE_TO_LOAD);
                        } else {
                            mLoadMoreFooter.changeToState(TBBaseLoadMoreFooter.LoadMoreState.PUSH_TO_LOAD);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mActivePointerId == -1) {
                    if (action == MotionEvent.ACTION_UP) {
                        UniApi.getLogger().e("TBSwipeRefreshLayout", "Got ACTION_UP event but don't have an active pointer id.");
                    }
                    return false;
                }
                // The final distance comes from the up event itself. With a 150 px footer, a 200
                // px release animates 200 to 150 and then loads; a 100 px release, or one with no
                // listener, animates 100 to 0.
                final int index = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                if (index < 0) {
                    return false;
                }
                final float endY = MotionEventCompat.getY(ev, index);
                final float movedDistance = Math.min((mStartY - endY) * mDragRate, mMaxPushDistance);
                mIsBeingDragged = false;
                mActivePointerId = -1;
                if (movedDistance < mFooterViewHeight || mPushLoadMoreListener == null) {
                    mPushDistance = 0;
                } else {
                    mPushDistance = mFooterViewHeight;
                }
                animateLoadMoreOffset((int) movedDistance, mPushDistance);
                return false;
        }
        return true;
    }


    /**
     * If the lifted finger was the active one, the other of the first two pointers takes over;
     * either way the last Y is re-read from the active pointer so the next move's delta starts
     * here.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == mActivePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mLastMotionY = MotionEventCompat.getY(ev, newPointerIndex);
            mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
        int currentIndex = getActivePointerIndex(ev, mActivePointerId);
        if (mActivePointerId == -1) {
            return;
        }
        mLastMotionY = MotionEventCompat.getY(ev, currentIndex);
    }

    /**
     * Acts only when the refreshing flag changes, except that after SECOND_FLOOR_END a repeated
     * false still collapses the header. ensureTarget is called first because the animations move
     * the content too.
     */
    private void updateRefreshingState(boolean refreshing, boolean notify) {
        if (mRefreshing != refreshing) {
            mNotifyOnRefresh = notify;
            ensureTarget();
            mRefreshing = refreshing;
            if (mRefreshing) {
                mRefreshHeader.changeToState(TBHeaderBaseContainer.RefreshState.REFRESHING);
                animateToRefreshPosition(mCurrentTargetOffsetTop, mRefreshEndListener);
            } else {
                mRefreshHeader.changeToState(TBHeaderBaseContainer.RefreshState.NONE);
                animateToOriginalPosition(mCurrentTargetOffsetTop, mRefreshEndListener);
            }
        } else if (mRefreshHeader.getCurrentState() == TBHeaderBaseContainer.RefreshState.SECOND_FLOOR_END) {
            mRefreshing = false;
            mRefreshHeader.changeToState(TBHeaderBaseContainer.RefreshState.NONE);
            animateToOriginalPosition(mCurrentTargetOffsetTop, mRefreshEndListener);
        }
    }

    /**
     * A 0-to-0 animator serves only as a timer of the platform's medium animation duration; its
     * listener runs when it ends.
     */
    private void showHeaderForRefresh(AnimatorListener headerShowListener) {
        mRefreshHeader.setVisibility(View.VISIBLE);
        ValueAnimator showHeaderAnimator = ValueAnimator.ofInt(0, 0);
        showHeaderAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        if (headerShowListener != null) {
            showHeaderAnimator.addListener(headerShowListener);
        }
        showHeaderAnimator.start();
    }

    /**
     * bringToFront keeps the footer drawn over the content; on platforms before KitKat, the parent
     * must be asked to relayout for the new child order to take effect.
     */
    private void updateFooterPosition() {
        mLoadMoreFooter.setVisibility(View.VISIBLE);
        mLoadMoreFooter.bringToFront();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mLoadMoreFooter.getParent().requestLayout();
        }
        // offsetTopAndBottom shifts the footer relative to its current position.
        mLoadMoreFooter.offsetTopAndBottom(-mPushDistance);
        notifyPushDistance();
    }

    /**
     * The argument is a pixel delta, not a position; header and content move by the same amount,
     * and the header's new top becomes mCurrentTargetOffsetTop.
     */
    private void moveHeaderAndTarget(int targetY) {
        mRefreshHeader.bringToFront();
        mRefreshHeader.offsetTopAndBottom(targetY);
        mTarget.offsetTopAndBottom(targetY);
        mCurrentTargetOffsetTop = mRefreshHeader.getTop();
        UniApi.getLogger().d("TBSwipeRefreshLayout", "updateHeaderPosition called : mCurrentTargetOffsetTop is " + mCurrentTargetOffsetTop);
        notifyPullDistance();
    }

    private void notifyPushDistance() {
        if (mPushLoadMoreListener != null) {
            mPushLoadMoreListener.onPushDistance(mPushDistance);
        }
    }

    private void notifyPullDistance() {
        // The pull is measured from the starting top: a header at -1766 with an original of -2000
        // reports 234.
        int pullDistance = mCurrentTargetOffsetTop - mOriginalOffsetTop;
        if (mPullRefreshListener != null) {
            mPullRefreshListener.onPullDistance(pullDistance);
        }
    }

    /**
     * 是否启用飞猪楼层
     */
    public void enableZenvelixFloor(boolean enable) {
        // Read on each move while pulling; it is consulted only when second floor is disabled.
        mEnableZenvelixFloor = enable;
    }

    /**
     * 是否启用上拉加载更多
     */
    public void enableLoadMore(boolean enable) {
        mEnableLoadMore = enable;
    }

    /**
     * 是否启用下拉刷新
     */
    public void enablePullRefresh(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /**
     * 是否启用二楼
     */
    public void enableSecondFloor(boolean enable) {
        // Unlike the XML attribute, this setter does not require pull refresh to be enabled.
        mEnableSecondFloor = enable;
    }

    /**
     * Enable target offset
     */
    public void enableTargetOffset(boolean enable) {
        // Changes both the refresh resting position and whether onLayout shortens or shifts the
        // content by mRefreshOffset.
        mEnableTargetOffset = enable;
    }

    /**
     * Get the child drawing order
     * Header view should visible above target view while scrolling
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // header and footer not found, keep the original order
        if (mHeaderChildIndex < 0 && mFooterChildIndex < 0) {
            return i;
        }
        // set header view index to the last second
        if (i == childCount - 2) {
            return mHeaderChildIndex;
        }
        // set footer view index to the last one
        else if (i == childCount - 1) {
            return mFooterChildIndex;
        }
        // shift the other child views around the header and footer indexes
        int bigIndex = mFooterChildIndex > mHeaderChildIndex ? mFooterChildIndex : mHeaderChildIndex;
        int smallIndex = mFooterChildIndex < mHeaderChildIndex ? mFooterChildIndex : mHeaderChildIndex;
        // With three children, header at 0, footer at 1 and content at 2, slot 0 falls to the else
        // branch and maps to 2, slot 1 to the header and slot 2 to the footer, so the content
        // draws first and the header and footer over it.
        if (i >= smallIndex && i < bigIndex - 1) {
            return i + 1;
        } else {
            return i < bigIndex && i != bigIndex - 1 ? i : i + 2;
        }
    }

    public float getDistanceToRefresh() {
        // Thresholds are returned in pixels, already scaled by density, though the setters take
        // dp.
        return mDistanceToRefresh;
    }

    public float getDistanceToSecondFloor() {
        return mDistanceToSecondFloor;
    }

    public int getFooterViewHeight() {
        return mFooterViewHeight;
    }

    public int getHeaderViewHeight() {
        return mHeaderViewHeight;
    }

    public TBBaseLoadMoreFooter getLoadMoreFooter() {
        return mLoadMoreFooter;
    }

    public TBHeaderBaseContainer getRefreshHeader() {
        return mRefreshHeader;
    }

    public int getRefreshOffset() {
        return mRefreshOffset;
    }

    /**
     * @return Whether the target scroll to bottom
     */
    public boolean isChildScrollToBottom() {
        // Content still at its top never counts as bottom, so a list short enough to show both
        // ends does not allow a footer push.
        if (isChildScrollToTop()) {
            return false;
        }
        View child = mTarget;
        if (child instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) child;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int lastItem = recyclerView.getAdapter().getItemCount();
            // GridLayoutManager extends LinearLayoutManager, so grids take this branch; the last
            // fully visible position must equal the item count minus one.
            if ((layoutManager instanceof LinearLayoutManager) && lastItem > 0) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == lastItem - 1) {
                    return true;
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // The layout manager fills one entry per span.
                int[] lastItems = new int[staggeredGridLayoutManager.getSpanCount()];
                staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(lastItems);
                // Takes the highest position across spans; spans ending at 18 and 19 in a 20-item
                // list give 19, which matches.
                int lastItemPosition = -1;
                for (int item : lastItems) {
                    lastItemPosition = Math.max(lastItemPosition, item);
                }
                if (lastItemPosition == lastItem - 1) {
                    return true;
                }
            }
        } else if (child instanceof AbsListView) {
            AbsListView absListView = (AbsListView) child;
            int lastItem = absListView.getAdapter().getCount();
            // A list whose first item is fully in view is treated as at the top rather than the
            // bottom.
            if (absListView.getFirstVisiblePosition() == 0 && absListView.getChildAt(0).getTop() >= absListView.getPaddingTop()) {
                return false;
            }
            int lastItemPosition = absListView.getLastVisiblePosition();
            // The position must exceed 0, so a single-item list never counts as scrolled to the
            // bottom.
            if (lastItemPosition > 0 && lastItem > 0 && lastItemPosition == lastItem - 1) {
                return true;
            }

        } else if (child instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) child;
            View childView = scrollView.getChildAt(scrollView.getChildCount() - 1);
            if (childView != null) {
                // Zero means the viewport's bottom edge meets the last child's bottom: a child
                // bottom of 3000 with height 1000 and scroll 2000 gives 0.
                int dif = childView.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
                if (dif == 0) {
                    return true;
                }
            }
        } else if (child instanceof NestedScrollView) {
            NestedScrollView nestedScrollView = (NestedScrollView) child;
            View childView = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
            if (childView != null) {
                int dif = childView.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY());
                if (dif == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isChildScrollToTop() {
        // Being unable to scroll up means the content is at its top; mTarget must already be set.
        return !ViewCompat.canScrollVertically(mTarget, -1);
    }

    public boolean isEnableLoadMore() {
        return mEnableLoadMore;
    }

    public boolean isRefreshing() {
        // Uses the header state, so this is true during any pull, second floor or refresh, not
        // only while refreshing.
        return getRefreshHeader().getCurrentState() != TBHeaderBaseContainer.RefreshState.NONE;
    }

    public boolean isTargetScrollWithLayout() {
        return mTargetScrollWithLayout;
    }

    /**
     * A pull is allowed when enabled at the top, or whenever the header is already open, so an
     * open header can be dragged; second-floor states block it. The footer gate works the same
     * way, and with neither allowed nothing is intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();

        final int action = MotionEventCompat.getActionMasked(ev);

        boolean canScrollUp = mEnablePullRefresh && isChildScrollToTop();
        if (!canScrollUp && (mRefreshHeader.getCurrentState() != TBHeaderBaseContainer.RefreshState.NONE)) {
            canScrollUp = true;
        }
        if (mRefreshHeader.getCurrentState() == TBHeaderBaseContainer.RefreshState.SECOND_FLOOR_START || mRefreshHeader.getCurrentState() == TBHeaderBaseContainer.RefreshState.SECOND_FLOOR_END) {
            canScrollUp = false;
        }
        boolean canScrollDown = mEnableLoadMore && isChildScrollToBottom();
        if (!canScrollDown && (mLoadMoreFooter.getCurrentState() != TBBaseLoadMoreFooter.LoadMoreState.NONE)) {
            canScrollDown = true;
        }
        if (!canScrollUp && !canScrollDown) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = (int) ev.getY();
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                // A pointer that is already tracked is kept rather than replaced.
                if (mActivePointerId == -1) {
                    mActivePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                    mLastMotionY = ev.getY();
                    mSavedPointerId = mActivePointerId;
                }
                mIsBeingDragged = false;
                final float initialDownY = getPointerY(ev, mActivePointerId);
                if (initialDownY == -1) {
                    return false;
                }
                mStartY = initialDownY;
                // Touching the layout while refreshing or loading ends that refresh or load.
                if (mRefreshHeader.getCurrentState() == TBHeaderBaseContainer.RefreshState.REFRESHING) {
                    setRefreshing(false);
                }
                if (mLoadMoreFooter.getCurrentState() == TBBaseLoadMoreFooter.LoadMoreState.LOADING) {
                    setLoadMore(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId == -1) {
                    UniApi.getLogger().e("TBSwipeRefreshLayout", "Got ACTION_MOVE event but don't have an active pointer id.");
                    return false;
                }
                final float currentY = getPointerY(ev, mActivePointerId);
                if (currentY == -1) {
                    return false;
                }
                // The bottom check comes first and needs an upward drag beyond the slop; the top
                // check needs a downward one. Once dragging, this method returns true and the rest
                // of the gesture goes to onTouchEvent.
                if (isChildScrollToBottom()) {
                    final float yDiff = mStartY - currentY;
                    if (yDiff > mTouchSlop && !mIsBeingDragged) {
                        mIsBeingDragged = true;
                    }
                } else if (isChildScrollToTop()) {
                    final float yDiff = currentY - mStartY;
                    if (yDiff > mTouchSlop && !mIsBeingDragged) {
                        mIsBeingDragged = true;
                    }
                }
                break;
            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing or cancelling clears the drag and the pointer, so the next down starts
                // tracking fresh.
                mIsBeingDragged = false;
                mActivePointerId = -1;
                break;
        }

        return mIsBeingDragged;
    }

    /**
     * Rebuilds every child position from the shared offsets, so a layout pass keeps the header,
     * content and footer where gestures and animations left them.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        if (getChildCount() == 0) {
            return;
        }
        if (mTarget == null) {
            ensureTarget();
        }
        if (mTarget == null) {
            return;
        }

        // The content sits just under the header's bottom: a header at -2000 that is 2000 tall
        // puts it at 0, and a pull to -1766 puts it at 234; mPushDistance then lifts it for the
        // footer.
        int targetTop = mCurrentTargetOffsetTop + mRefreshHeader.getMeasuredHeight();
        if (!mTargetScrollWithLayout) {
            targetTop = 0;
        }
        final View child = mTarget;
        final int childLeft = getPaddingLeft();
        final int childTop = targetTop + getPaddingTop() - mPushDistance;
        final int childWidth = width - getPaddingLeft() - getPaddingRight();
        final int childHeight = height - getPaddingTop() - getPaddingBottom();
        // With target offset on, the content loses mRefreshOffset from its bottom; with it off,
        // the whole content shifts up by that amount.
        if (mEnableTargetOffset) {
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight - mRefreshOffset);
        } else {
            child.layout(childLeft, childTop - mRefreshOffset, childLeft + childWidth, childTop + childHeight - mRefreshOffset);
        }
        // The header is laid out a full screen tall from its current top, matching its
        // measurement.
        mRefreshHeader.layout(0, mCurrentTargetOffsetTop, mHeaderViewWidth, mCurrentTargetOffsetTop + mDisplayMetrics.heightPixels);
        if (!mEnableSecondFloor) {
            mRefreshHeader.getSecondFloorView().setVisibility(View.GONE);
        }
        // The footer starts below the layout bottom and rises with the push: at height 1800 and a
        // 150 px push its top is 1650.
        mLoadMoreFooter.layout(0, height - mPushDistance, mFooterViewWidth, height + mMaxPushDistance - mPushDistance);
    }

    /**
     * The content fills the padded area exactly, the header is measured a screen tall and the
     * footer mMaxPushDistance tall; nothing beyond the super call happens until a content child
     * exists.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTarget == null) {
            ensureTarget();
        }
        if (mTarget == null) {
            return;
        }
        mTarget.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        mRefreshHeader.measure(MeasureSpec.makeMeasureSpec(mHeaderViewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mDisplayMetrics.heightPixels, MeasureSpec.EXACTLY));
        mLoadMoreFooter.measure(MeasureSpec.makeMeasureSpec(mFooterViewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mMaxPushDistance, MeasureSpec.EXACTLY));
        // Runs once, on the first measure that has content, so later changes to mRefreshOffset or
        // the header's size do not move the starting offset.
        if (!mOffsetInitialized) {
            mOffsetInitialized = true;
            mOriginalOffsetTop = -mRefreshHeader.getMeasuredHeight() + mRefreshOffset;
            mCurrentTargetOffsetTop = mOriginalOffsetTop;
            notifyPullDistance();
        }
        // Indexes are searched again on every measure because bringToFront reorders the children.
        mHeaderChildIndex = -1;
        // find the index of head view
        for (int index = 0; index < getChildCount(); index++) {
            if (getChildAt(index) == mRefreshHeader) {
                mHeaderChildIndex = index;
                break;
            }
        }
        mFooterChildIndex = -1;
        // find the index of footer view
        for (int index = 0; index < getChildCount(); index++) {
            if (getChildAt(index) == mLoadMoreFooter) {
                mFooterChildIndex = index;
                break;
            }
        }
    }

    /**
     * Uses the same gates as onInterceptTouchEvent; when both the header and the footer could
     * move, the header wins.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);

        boolean canScrollUp = mEnablePullRefresh && isChildScrollToTop();
        if (!canScrollUp && (mRefreshHeader.getCurrentState() != TBHeaderBaseContainer.RefreshState.NONE)) {
            canScrollUp = true;
        }
        if (mRefreshHeader.getCurrentState() == TBHeaderBaseContainer.RefreshState.SECOND_FLOOR_START || mRefreshHeader.getCurrentState() == TBHeaderBaseContainer.RefreshState.SECOND_FLOOR_END) {
            canScrollUp = false;
        }
        boolean canScrollDown = mEnableLoadMore && isChildScrollToBottom();
        if (!canScrollDown && (mLoadMoreFooter.getCurrentState() != TBBaseLoadMoreFooter.LoadMoreState.NONE)) {
            canScrollDown = true;
        }
        if (!canScrollUp && !canScrollDown) {
            return false;
        }

        if (canScrollUp) {
            return handleHeaderTouch(ev, action);
        } else if (canScrollDown) {
            return handleFooterTouch(ev, action);
        }

        return false;
    }

    /**
     * Shared end handler for settle animations: while refreshing, it optionally calls onRefresh
     * and confirms REFRESHING; otherwise it snaps the header and content exactly onto the original
     * offset. Both paths then resync the current top and report the pull.
     */
    private AnimatorListener mRefreshEndListener = new AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mRefreshing) {
                if (mNotifyOnRefresh && mPullRefreshListener != null) {
                    mPullRefreshListener.onRefresh();
                }
                mRefreshHeader.changeToState(TBHeaderBaseContainer.RefreshState.REFRESHING);
            } else {
                // The delta that lands exactly on the original offset; it is 0 when the animation
                // already ended there.
                moveHeaderAndTarget(mOriginalOffsetTop - mCurrentTargetOffsetTop);
            }
            mCurrentTargetOffsetTop = mRefreshHeader.getTop();
            notifyPullDistance();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Starts a refresh from code and ends it mAutoRefreshingDuration ms after the header settles,
     * by posting setRefreshing(false) to the main looper.
     */
    public void setAutoRefreshing(boolean notify) {
        mNotifyOnRefresh = notify;
        ensureTarget();
        mRefreshing = true;
        mRefreshHeader.changeToState(TBHeaderBaseContainer.RefreshState.REFRESHING);
        animateToRefreshPosition(mCurrentTargetOffsetTop, new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs the shared end handling first, so onRefresh fires before the delayed end is
                // scheduled.
                mRefreshEndListener.onAnimationEnd(animation);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRefreshing(false);
                    }
                }, mAutoRefreshingDuration);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void setAutoRefreshingDuration(long duration) {
        // Zero or negative durations are ignored, keeping the previous value.
        if (duration > 0) {
            mAutoRefreshingDuration = duration;
        }
    }

    /**
     * Takes dp and ignores values below the header height; it keeps second floor at least 20 dp
     * further. At density 2 with a 156 px header, 100 dp gives 200 px, and a 196 px second floor
     * moves to 240 px.
     */
    public void setDistanceToRefresh(int distance) {
        if ((int) (distance * mDensity) < mHeaderViewHeight) {
            return;
        }
        mDistanceToRefresh = (int) (distance * mDensity);
        if (mDistanceToSecondFloor - mDistanceToRefresh < 20 * mDensity) {
            mDistanceToSecondFloor = (int) (mDistanceToRefresh + 20 * mDensity);
        }
    }

    public void setDistanceToSecondFloor(int distance) {
        // The second-floor threshold is accepted only at least 20 dp beyond the refresh threshold.
        if ((int) (distance * mDensity) - mDistanceToRefresh < 20 * mDensity) {
            UniApi.getLogger().e("TBSwipeRefreshLayout", "Distance to second floor must be more than 50dp longer than distance to refresh");
            return;
        }
        mDistanceToSecondFloor = (int) (distance * mDensity);
    }

    public void setDragRate(float dragRate) {
        // Both ends are excluded, so the default rate of 1 cannot be set again once changed.
        if (dragRate > 0 && dragRate < 1) {
            mDragRate = dragRate;
        } else {
            UniApi.getLogger().e("TBSwipeRefreshLayout", "Drag rate must be larger than 0 and smaller than 1!");
        }
    }

    /**
     * Swaps the footer at the old child index; if the old footer was not a child the index is -1,
     * so the new one is appended. The current push listener moves to the new footer.
     */
    public void setFooterView(TBBaseLoadMoreFooter loadMoreFooter) {
        if (loadMoreFooter != null) {
            int lastIndex = indexOfChild(mLoadMoreFooter);
            if (mLoadMoreFooter != null && lastIndex != -1) {
                removeView(mLoadMoreFooter);
            }
            mLoadMoreFooter = loadMoreFooter;
            loadMoreFooter.setPushLoadMoreListener(mPushLoadMoreListener);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFooterViewHeight);
            addView(mLoadMoreFooter, lastIndex, layoutParams);
        }
    }

    public void setFooterViewHeight(int footerViewHeight) {
        // Takes dp; raises the push cap when needed so it is never below the footer height.
        if ((int) (footerViewHeight * mDensity) > mMaxPushDistance) {
            mMaxPushDistance = (int) (footerViewHeight * mDensity);
        }
        mFooterViewHeight = (int) (footerViewHeight * mDensity);
    }

    /**
     * Swaps the header at the old child index and hands it the current pull listener; -1 appends
     * it as in setFooterView.
     */
    public void setHeaderView(TBHeaderBaseContainer headerView) {
        if (headerView != null) {
            int lastIndex = indexOfChild(mRefreshHeader);
            if (mRefreshHeader != null && lastIndex != -1) {
                removeView(mRefreshHeader);
            }
            mRefreshHeader = headerView;
            headerView.setPullRefreshListener(mPullRefreshListener);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderViewHeight);
            addView(mRefreshHeader, lastIndex, layoutParams);
        }
    }

    /**
     * Takes dp and rejects heights below the refresh offset; it then raises the refresh threshold
     * to at least the header height and, if needed, sets second floor 20 dp beyond it.
     */
    public void setHeaderViewHeight(int headerViewHeight) {
        if ((int) (headerViewHeight * mDensity) < mRefreshOffset) {
            UniApi.getLogger().d("TBSwipeRefreshLayout", "HeaderView height cannot be smaller than refresh offset.");
            return;
        }
        mHeaderViewHeight = (int) (headerViewHeight * mDensity);
        if (mDistanceToRefresh < mHeaderViewHeight) {
            mDistanceToRefresh = mHeaderViewHeight;
        }
        if (mDistanceToSecondFloor < mDistanceToRefresh) {
            mDistanceToSecondFloor = (int) (mDistanceToRefresh + 20 * mDensity);
        }
    }

    /**
     * Only ending a load is handled: false while loading animates the footer from its resting
     * height to 0 and back to NONE, and true does nothing.
     */
    public void setLoadMore(boolean loadMore) {
        if (!loadMore && mLoadingMore) {
            animateLoadMoreOffset(mFooterViewHeight, 0);
        }
    }

    public void setMaxPushDistance(int maxPushDistance) {
        // Takes dp and rejects caps smaller than the footer height.
        if ((int) (maxPushDistance * mDensity) < mFooterViewHeight) {
            UniApi.getLogger().e("TBSwipeRefreshLayout", "Max push distance must be larger than footer view height!");
            return;
        }
        mMaxPushDistance = (int) (maxPushDistance * mDensity);
    }

    /**
     * Also forwarded to the current header, which receives the same listener.
     */
    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullRefreshListener = listener;
        if (mRefreshHeader != null) {
            mRefreshHeader.setPullRefreshListener(mPullRefreshListener);
        }
    }

    public void setOnPullToZenvelixListener(OnPullToZenvelixFloorListener listener) {
        mPullToZenvelixFloorListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mPushLoadMoreListener = listener;
        if (mLoadMoreFooter != null) {
            mLoadMoreFooter.setPushLoadMoreListener(mPushLoadMoreListener);
        }
    }

    /**
     * Takes dp and must not exceed the header height; it shifts the starting offset only if set
     * before the first measure.
     */
    public void setRefreshOffset(int refreshOffset) {
        if (mHeaderViewHeight < (int) (refreshOffset * mDensity)) {
            UniApi.getLogger().e("TBSwipeRefreshLayout", "Refresh offset cannot be larger than header view height.");
            return;
        }
        mRefreshOffset = (int) (refreshOffset * mDensity);
    }

    /**
     * true jumps the header straight to the refresh position without notifying onRefresh, e.g.
     * original -2000 plus 234 gives -1766, a delta of 234 from rest. false, or true while already
     * refreshing, goes through updateRefreshingState without notification.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && mRefreshing != refreshing) {
            mRefreshing = refreshing;
            int endTarget = mHeaderViewHeight + mOriginalOffsetTop;
            final int targetOffset = (endTarget - mCurrentTargetOffsetTop);
            moveHeaderAndTarget(targetOffset);
            mNotifyOnRefresh = false;
            showHeaderForRefresh(mRefreshEndListener);
        } else {
            updateRefreshingState(refreshing, false);
        }
    }

    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        // Takes effect at the next layout pass.
        mTargetScrollWithLayout = targetScrollWithLayout;
    }

    /**
     * The same listener is handed to the header; here onPullDistance receives the header top minus
     * its starting top, and onRefresh fires only from a settle that requested notification.
     */
    public interface OnPullRefreshListener {
        /**
         * Notification sent when the header has been pulled to move the target view
         *
         * @param distance number of pixels the target has been pulled to since
         *                 the refresh was initiated
         */
        void onPullDistance(int distance);

        /**
         * Called when refresh state changed
         *
         * @param oldState old state
         * @param newState new state
         */
        void onRefreshStateChanged(TBHeaderBaseContainer.RefreshState oldState, TBHeaderBaseContainer.RefreshState newState);

        /**
         * Called when the user wants to initiate a refresh
         */
        void onRefresh();

    }

    /**
     * onPushDistance receives mPushDistance on each footer move; onLoadMore fires when a release
     * animation ends at a positive distance.
     */
    public interface OnPushLoadMoreListener {
        /**
         * Notification sent when the footer has been pushed to move the target view
         *
         * @param distance number of pixels the target has been pushed to since
         *                 the refresh was initiated
         */
        void onPushDistance(int distance);

        /**
         * Called when load more state changed
         *
         * @param oldState old state
         * @param newState new state
         */
        void onLoadMoreStateChanged(TBBaseLoadMoreFooter.LoadMoreState oldState, TBBaseLoadMoreFooter.LoadMoreState newState);

        /**
         * Called when the user wants to initiate a load more
         */
        void onLoadMore();

    }

    /**
     * Fired once per release made in the RELEASE_TO_ZENVELIX_FLOOR state, just before the header
     * collapses.
     */
    public interface OnPullToZenvelixFloorListener {
        /**
         * 触发飞猪楼层
         */
        void onTriggerZenvelixFloor();
    }
}
