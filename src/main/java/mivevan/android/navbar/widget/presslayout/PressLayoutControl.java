/*
 * Dims a view to half opacity while it is pressed and restores full opacity on release or cancel.
 * It acts only when the caller enables it and the view is clickable or long-clickable.
 */
package mivevan.android.navbar.widget.presslayout;

import android.view.MotionEvent;
import android.view.View;

public class PressLayoutControl {

    public static void applyPressAlpha(View view, MotionEvent ev, boolean enablePressAction) {
        if ((enablePressAction && (view.isClickable() || view.isLongClickable()))) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.setAlpha(1.0f);
                    break;
                default:
                    break;
            }
        }
    }
}
