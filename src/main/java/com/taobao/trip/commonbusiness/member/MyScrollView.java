/*
 * A ScrollView that copies its own scroll position onto two linked scroll views and has no fling,
 * so all three move together only as far as the finger drags.
 */
package com.taobao.trip.commonbusiness.member;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    ScrollView linkedScrollView;
    private ScrollView linkedScrollView2;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs ,int defStyle) {
        super(context, attrs,defStyle);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Both linked views must be set through setAnotherSV before the first scroll, or these
        // calls throw a NullPointerException.
        linkedScrollView.scrollTo(x, y);
        linkedScrollView2.scrollTo(x, y);
        super.onScrollChanged(x, y, oldx, oldy);
    }

    /**
     * Empty override: the velocity is ignored, so scrolling stops when the touch ends and the
     * linked views never run on past this one.
     */
    @Override
    public void fling(int velocityY) {
        // 禁用惯性滑动
    }

    public void setAnotherSV(ScrollView linkedScrollView, ScrollView linkedScrollView2) {
        this.linkedScrollView = linkedScrollView;
        this.linkedScrollView2 = linkedScrollView2;
    }

}
