/*
 * Outer ScrollView that holds header and footer refresh views inside its single child and shares
 * vertical gestures and flings with the list shown by a GuessLikePageAdapter. It intercepts a
 * vertical drag depending on its direction and on whether this view or that list has reached an
 * edge. When a positive-velocity fling reaches this view's bottom, the velocity is passed to the
 * current list; the list sends flings toward the start back through fling(int). No list is
 * involved until setViewPagerAdapter has been called.
 */
package com.taobao.trip.commonbusiness.guesslike.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.refreshview.ZenvelixRefreshViewLayout;
import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikePageAdapter;
import com.taobao.trip.commonbusiness.guesslike.data.FlingData;

public class NestedRefreshScrollView extends ScrollView implements ZenvelixRefreshViewLayout.IRefreshListView {

    /**
     * Accumulated absolute travel and the last touch point since ACTION_DOWN; the last point is -1
     * between gestures.
     */
    private float xDistance, yDistance, xLast, yLast;
    /**
     * Minimum vertical travel in pixels before a drag may be intercepted.
     */
    private int scaledTouchSlop;
    private OnScrollChangeListener mOnScrollChangeListener;
    private FlingData flingData;
    private GuessLikePageAdapter mViewPagerAdapter;

    public NestedRefreshScrollView(Context context) {
        super(context);
        initScrollView();
    }

    public NestedRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollView();
    }

    public NestedRefreshScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollView();
    }

    private void initScrollView() {
        flingData = new FlingData(getContext());
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
    }

    private NestedRecyclerView getCurrentChildView() {
        // Null without an adapter, which the intercept logic treats like a list already at its
        // top.
        return mViewPagerAdapter != null ? mViewPagerAdapter.getCurrentView() : null;
    }

    @Override
    public void addFooterRefreshView(View footRefreshView) {
        // A ScrollView takes one direct child, so refresh views go into that child: the footer at
        // the end, the header at index 0. Nothing is added if the child is not a ViewGroup.
        View target = getChildAt(0);
        if (target instanceof ViewGroup) {
            ((ViewGroup) target).addView(footRefreshView);
        }
    }

    @Override
    public void addHeaderRefreshView(View headRefreshView) {
        View target = getChildAt(0);
        if (target instanceof ViewGroup) {
            ((ViewGroup) target).addView(headRefreshView, 0);
        }
    }

    @Override
    public void fling(int velocityY) {
        // Stored before super.fling so that onScrollChanged, which runs as the fling scrolls, can
        // hand a positive velocity to the current list at the bottom.
        flingData.setVelocityY(velocityY);
        super.fling(velocityY);
    }

    @Override
    public boolean isReachTheBottom() {
        try {
            // The match must be exact; for example, a 3000px child in a 1000px view is at the
            // bottom at scrollY 2000. With no child the call throws, which is logged and read as
            // not at the bottom.
            if (getScrollY() + getMeasuredHeight() == getChildAt(0).getMeasuredHeight()) {
                return true;
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return false;
    }

    @Override
    public boolean isReachTheTop() {
        return getScrollY() == 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isDown = false;
        // getAction is not masked, so pointer-down and pointer-up events from extra fingers match
        // no case and go straight to super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDistance = xDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                flingData.setVelocityY(0);
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                // Direction comes from this step alone: a negative step means the finger moved up.
                if (curY - yLast < 0) {
                    isDown = true;
                }
                xLast = curX;
                yLast = curY;
                // 水平滑动或未超过触摸阈值时不拦截
                if (xDistance >= yDistance || yDistance < scaledTouchSlop) {
                    return false;
                }
                // 上滑且未到底，或下滑且子列表已到顶时拦截
                return (isDown && !isReachTheBottom())
                        || (!isDown && (getCurrentChildView() == null || getCurrentChildView().isReachTop()));
            case MotionEvent.ACTION_UP:
                xLast = yLast = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                xLast = yLast = -1;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        boolean reachBottom = isReachTheBottom();
        int velocityY = flingData.getVelocityY();
        // Example: a fling of 3000 that reaches the bottom is restarted on the current list at
        // 3000 and cleared here, so it is passed on only once.
        if (reachBottom && velocityY > 0) {
            RecyclerView recyclerView = getCurrentChildView();
            if (recyclerView != null) {
                recyclerView.fling(0, velocityY);
            }
            flingData.setVelocityY(0);
        }
        // 向上滚动
        if (oldTop - top > 0) {
            if (mViewPagerAdapter != null) {
                mViewPagerAdapter.clearAllOffset();
            }
        }
        // The hand-off and offset clearing run before super and the listener, so the listener is
        // told of the scroll after both.
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChange(this, left, top, oldLeft, oldTop);
        }
    }

    @Override
    public void scrollToBottom(boolean b) {
        // ScrollView clamps scrollTo to its scroll range, so the child's height lands exactly at
        // the bottom. The flag is ignored and the jump is never animated.
        scrollTo(0, getChildAt(0).getMeasuredHeight());
    }

    @Override
    public void scrollToTop(boolean smoothScroll) {
        if (smoothScroll) {
            smoothScrollTo(0, 0);
        } else {
            scrollTo(0, 0);
        }
    }

    @Override
    public void setOnScrollToBottomListener(ZenvelixRefreshViewLayout.OnScrollToBottomListener onScrollToBottomListener) {
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        mOnScrollChangeListener = onScrollChangeListener;
    }

    public void setViewPagerAdapter(GuessLikePageAdapter viewPagerAdapter) {
        mViewPagerAdapter = viewPagerAdapter;
    }

    /**
     * Called after super.onScrollChanged with the new and old scroll offsets.
     */
    public interface OnScrollChangeListener {
        void onScrollChange(ScrollView view, int l, int t, int oldl, int oldt);
    }
}
