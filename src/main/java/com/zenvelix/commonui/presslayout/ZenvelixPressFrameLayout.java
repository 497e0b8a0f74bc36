/*
 * A FrameLayout that passes each touch event, with an enable flag, to PressLayoutControl before
 * the standard FrameLayout dispatch runs.
 */
package com.zenvelix.commonui.presslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZenvelixPressFrameLayout extends FrameLayout {
    public ZenvelixPressFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ZenvelixPressFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixPressFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean enablePressAction = true; // 如果需要关闭按压效果，设置为false

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before super so the helper sees every event first; its return value is ignored, so
        // the layout's result comes only from the standard dispatch.
        PressLayoutControl.dispatchTouchEvent(this, event, enablePressAction);
        return super.dispatchTouchEvent(event);
    }
    
    /**
     * The flag is read on every dispatch, so a change applies from the next touch event.
     */
    public void setEnablePressAction(boolean enable){
        enablePressAction=enable;
    }
}
