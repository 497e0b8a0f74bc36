/*
 * A ViewPager whose touch handling can be switched off. While the flag set by setIntercept is
 * true, it neither intercepts nor consumes touch events, so swipe paging stops and the events go
 * elsewhere.
 */
package com.taobao.trip.commonbusiness.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class EmotionViewPager extends ViewPager {
    public EmotionViewPager(Context context) {
        super(context);
    }

    public EmotionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts as false, so the pager behaves like a plain ViewPager until setIntercept(true) is
     * called.
     */
    private boolean intercept_able = false;

    public boolean isIntercept() {
        return intercept_able;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isIntercept() ? false : super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isIntercept() ? false : super.onTouchEvent(ev);
    }

    public void setIntercept(boolean flag) {
        intercept_able = flag;
    }
}
