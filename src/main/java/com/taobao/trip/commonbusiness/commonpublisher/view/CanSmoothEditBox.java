/*
 * An edit box that, once its text runs past seven lines, asks its parent to stop intercepting drag
 * gestures so the drag scrolls the text inside the box instead of the surrounding container.
 */
package com.taobao.trip.commonbusiness.commonpublisher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class CanSmoothEditBox extends AppCompatEditText {
    private static final int MAX_SHOW_LINE_NUM = 7;

    public CanSmoothEditBox(Context context) {
        super(context);
    }

    public CanSmoothEditBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanSmoothEditBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_MOVE:
                // Checked only on move events; at seven lines or fewer the parent keeps
                // intercepting, so a short box lets the page scroll.
                if(getLineCount()>MAX_SHOW_LINE_NUM) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }

        // Every event still reaches the base class, so cursor placement and text scrolling keep
        // working.
        return super.onTouchEvent(event);
    }

}
