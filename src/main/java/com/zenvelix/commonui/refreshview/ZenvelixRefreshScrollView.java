/*
 * A ScrollView that reports top and bottom edge state and scroll-to helpers for the refresh layout
 * through ZenvelixRefreshViewLayout.IRefreshScrollView, with over-scroll turned off. Each scroll
 * change first checks whether the content is near its end and notifies the bottom listener, then
 * forwards the raw offsets to the optional scroll listener, and only then calls the superclass.
 * Touch handling catches exceptions and reports the event as not consumed, so a fault inside
 * ScrollView does not crash the host.
 */
package com.zenvelix.commonui.refreshview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ZenvelixRefreshScrollView extends ScrollView implements ZenvelixRefreshViewLayout.IRefreshScrollView {

    /**
     * Over-scroll is turned off so the view stops exactly at its edges and the refresh layout
     * handles pulls beyond them; the SDK check keeps the call off platforms below API 9.
     */
    @TargetApi(9)
    private void disableOverScroll() {
        if(Build.VERSION.SDK_INT >= 9) {
            this.setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    public ZenvelixRefreshScrollView(Context context) {
        super(context);
        this.disableOverScroll();
    }

    public ZenvelixRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.disableOverScroll();
    }

    private ZenvelixRefreshViewLayout.OnScrollToBottomListener onScrollToBottomListener;

    /**
     * The match must be exact: scrollY plus viewport height has to equal the child height. With no
     * child, getChildAt(0) is null, and the resulting exception is logged and reported as false.
     */
    @Override
    public boolean isReachTheBottom() {
        try {
            return getScrollY() + getMeasuredHeight() == getChildAt(0).getMeasuredHeight();
        } catch (Exception e) {
            Log.w("StackTrace", e);
            return false;
        }
    }

    @Override
    public boolean isReachTheTop() {
        return getScrollY() == 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any exception thrown by ScrollView's interception is swallowed, and the event is then
        // not intercepted.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }
    public static float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        if (onScrollToBottomListener != null) {
            try {
                // The listener fires while less than 50 dp of content remains below the viewport,
                // and it fires again on every scroll change inside that zone. For example, at
                // density 2 the limit is 100 px; a 2000 px child, an 800 px view and scrollY 1150
                // leave 50 px, so it fires.
                if (getChildAt(0).getMeasuredHeight() - getScrollY() - getMeasuredHeight() < (50 * getDensity(getContext()))) {
                    onScrollToBottomListener.onScrollToBottom();
                }
            } catch (Exception e) {
                Log.w("StackTrace", e);

            }
        }
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(x, y, oldX, oldY);
        }
        super.onScrollChanged(x, y, oldX, oldY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // An exception here is treated as the event not being handled.
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void scrollToBottom(boolean animation) {
        // Asking for the full child height relies on ScrollView clamping scrollTo to the largest
        // valid offset; the move is instant.
        this.scrollTo(0, getChildAt(0).getMeasuredHeight());
    }

    @Override
    public void scrollToTop(boolean animation) {
        this.scrollTo(0, 0);
    }

    @Override
    public void setOnScrollToBottomListener(ZenvelixRefreshViewLayout.OnScrollToBottomListener onScrollToBottomListener) {
        this.onScrollToBottomListener = onScrollToBottomListener;
    }

    private OnScrollListener scrollChangeListener;

    public void setOnScrollChangeListener(OnScrollListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    public interface OnScrollListener{
        void onScrollChanged(int x, int y, int oldX, int oldY);
    }

}
