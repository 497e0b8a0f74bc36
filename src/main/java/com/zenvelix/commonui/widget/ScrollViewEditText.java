/*
 * EditText that shares vertical drag gestures with a scrolling parent. While the text can still
 * scroll, touch handling stops the parent from intercepting the gesture. It hands the gesture back
 * once the text scrolls to its top or bottom edge, or once a drag passes the touch slop without
 * any scroll. Each gesture starts at ACTION_DOWN, which resets the per-gesture state that
 * onScrollChanged and onTouchEvent then update.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;

public class ScrollViewEditText extends EditText{

    /**
     * Raw Y of the first ACTION_MOVE in the current gesture; 0 means it has not been recorded yet.
     */
    private float downY = 0;
    private int touchSlop;
    /**
     * Largest vertical scroll offset, recomputed on every measure pass and compared against the
     * scroll position in onScrollChanged.
     */
    private int scrollRange;
    /**
     * Set once the text scrolls to offset 0 or to scrollRange during this gesture; after that
     * onTouchEvent stops blocking the parent.
     */
    private boolean edgeReached = false;
    /**
     * Whether any scroll happened in this gesture; a drag past the slop with no scroll gives the
     * gesture to the parent.
     */
    private boolean scrolled = false;

    private void initTouchSlop(){
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public ScrollViewEditText(Context context) {
        super(context);
        initTouchSlop();
    }

    public ScrollViewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public ScrollViewEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Reset for each gesture so that the edge or scroll state of an earlier gesture
                // cannot decide who handles this one.
                downY = 0;
                scrolled = false;
                edgeReached = false;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
            default :
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int topPadding = getTotalPaddingTop();
        int bottomPadding = getTotalPaddingBottom();

        // Text layout height plus total top and bottom padding, minus the view height; for
        // example, 600px of text, 20px of padding and a 300px view give 320.
        scrollRange = getLayout().getHeight() + topPadding + bottomPadding - getMeasuredHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        scrolled = true;

        // At the top or bottom edge, let the parent take over scrolling
        if(t == scrollRange || t == 0)
        {
            edgeReached = true;
            getParent().requestDisallowInterceptTouchEvent(false);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);

        // Until an edge is reached, every event asks the parent again not to intercept, because
        // onScrollChanged may have released it.
        if(!edgeReached)
            getParent().requestDisallowInterceptTouchEvent(true);

        if(event.getAction() == MotionEvent.ACTION_MOVE){
            // downY is cleared on ACTION_DOWN, so the first move of each gesture sets the origin
            // for the slop check.
            if(downY == 0)
                downY = event.getRawY();
            if(Math.abs(downY - event.getRawY()) > touchSlop && !scrolled)
                getParent().requestDisallowInterceptTouchEvent(false);
        }

        return ret;
    }
}
