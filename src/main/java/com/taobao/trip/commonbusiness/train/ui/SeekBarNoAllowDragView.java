package com.taobao.trip.commonbusiness.train.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar that shows a progress but can't be dragged.
 */
public class SeekBarNoAllowDragView extends SeekBar {
    public SeekBarNoAllowDragView(Context context) {
        super(context);
    }

    public SeekBarNoAllowDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
