/*
 * A RelativeLayout that passes each touch event, with an enable flag, to PressLayoutControl before
 * the standard RelativeLayout dispatch runs.
 */
package com.zenvelix.commonui.presslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZenvelixPressRelativeLayout extends RelativeLayout {
    public ZenvelixPressRelativeLayout(@NonNull Context context) {
        super(context);
    }

    public ZenvelixPressRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixPressRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts true and is read on every dispatch, so setEnablePressAction applies from the next
     * touch event.
     */
    private boolean enablePressAction=true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before super so the helper sees every event first; its return value is ignored and
        // the result comes from the standard dispatch.
        PressLayoutControl.dispatchTouchEvent(this, event, enablePressAction);
        return super.dispatchTouchEvent(event);
    }

    public void setEnablePressAction(boolean enable){
        enablePressAction=enable;
    }
}
