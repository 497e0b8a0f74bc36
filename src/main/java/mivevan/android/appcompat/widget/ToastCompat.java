package mivevan.android.appcompat.widget;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * A toast that survives a window token that is already gone when it shows (Android 7.1 throws
 * BadTokenException there): the failure is dropped instead of crashing the app.
 */
public class ToastCompat {
    private final Toast toast;

    private ToastCompat(Toast toast) {
        this.toast = toast;
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        return new ToastCompat(Toast.makeText(context, text, duration));
    }

    public void show() {
        try {
            toast.show();
        } catch (WindowManager.BadTokenException e) {
            // the window is gone: nothing to show the toast on
        }
    }
}
