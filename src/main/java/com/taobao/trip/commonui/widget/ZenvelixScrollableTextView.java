/*
 * A TextView that keeps vertical drags for itself while its text can scroll. It hands them back to
 * the parent once the text reaches its top or bottom, or once a drag passes the touch slop without
 * scrolling the text. Flags reset on each ACTION_DOWN; onScrollChanged and onTouchEvent then
 * decide within the gesture whether the parent may intercept.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

public class ZenvelixScrollableTextView  extends AppCompatTextView {

    /**
     * Raw Y of the first move in the gesture; 0 means it has not been recorded yet.
     */
    private float startY = 0;
    private boolean atScrollEdge = false;
    private boolean hasScrolled = false;
    private int touchSlop;
    private int scrollRange;

    public ZenvelixScrollableTextView(Context context) {
        super(context);
        initTouchSlop();
    }

    public ZenvelixScrollableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public ZenvelixScrollableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    private void initTouchSlop() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startY = 0;
            hasScrolled = false;
            atScrollEdge = false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int top = getTotalPaddingTop();
        int bottom = getTotalPaddingBottom();
        int height = getLayout().getHeight();
        // Largest vertical scroll offset: text layout height plus vertical padding minus view
        // height. Example: 500 + 20 − 300 = 220.
        scrollRange = height + top + bottom - getHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        hasScrolled = true;
        // Reaching the top (0) or the bottom (scrollRange) lets the parent intercept for the rest
        // of the gesture, because atScrollEdge stays true until the next down event.
        if (t == scrollRange || t == 0) {
            atScrollEdge = true;
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean superResult = super.onTouchEvent(event);
        // Until an edge is reached, each event asks the ancestors not to take the gesture.
        if (!atScrollEdge) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (startY == 0) {
                startY = event.getRawY();
            }
            // A drag beyond the slop that has not scrolled the text releases the parent, so text
            // that does not move does not block the parent's scrolling.
            if (Math.abs(startY - event.getRawY()) > touchSlop && !hasScrolled) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return superResult;
    }
}
