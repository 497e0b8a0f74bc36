/*
 * RelativeLayout that fades itself while it is touched. Each dispatched touch event goes to
 * PressLayoutControl.applyPressAlpha along with enablePressAction, and then to the normal
 * dispatch. The flag defaults to true, and setEnablePressAction turns the effect off or on.
 */
package mivevan.android.navbar.widget.presslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZenvelixPressRelativeLayout extends RelativeLayout {
    private boolean enablePressAction = true;

    public ZenvelixPressRelativeLayout(@NonNull Context context) {
        super(context);
    }

    public void setEnablePressAction(boolean enablePressAction) {
        this.enablePressAction = enablePressAction;
    }

    public ZenvelixPressRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixPressRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Called before super dispatch, so the layout dims even when one of its children ends up
        // consuming the event.
        PressLayoutControl.applyPressAlpha(
                this, ev, enablePressAction);
        return super.dispatchTouchEvent(ev);
    }
}
