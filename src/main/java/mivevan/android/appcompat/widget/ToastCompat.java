package mivevan.android.appcompat.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * A toast that survives a window token that is already gone when it shows (Android 7.1 throws
 * BadTokenException there): the failure is dropped instead of crashing the app. The toast adds its
 * window later, from its own handler, through the window manager of its view's application context,
 * so the toast is made on a context that hands out a window manager which drops the failure.
 */
public class ToastCompat {
    private final Toast toast;

    private ToastCompat(Toast toast) {
        this.toast = toast;
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        return new ToastCompat(Toast.makeText(new SafeToastContext(context), text, duration));
    }

    public void show() {
        try {
            toast.show();
        } catch (WindowManager.BadTokenException e) {
            // the window is gone: nothing to show the toast on
        }
    }

    private static final class SafeToastContext extends ContextWrapper {
        SafeToastContext(Context base) {
            super(base);
        }

        @Override
        public Context getApplicationContext() {
            return new SafeToastContext(getBaseContext().getApplicationContext());
        }

        @Override
        public Object getSystemService(String name) {
            if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
                // the toast's view is inflated on this context, so its window manager is this one's
                return LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            if (Context.WINDOW_SERVICE.equals(name)) {
                final WindowManager base = (WindowManager) getBaseContext().getSystemService(name);
                return Proxy.newProxyInstance(WindowManager.class.getClassLoader(), new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    try {
                        return method.invoke(base, args);
                    } catch (InvocationTargetException e) {
                        if ("addView".equals(method.getName()) && e.getCause() instanceof WindowManager.BadTokenException) {
                            // the window is gone: nothing to show the toast on
                            return null;
                        }
                        throw e.getCause();
                    }
                });
            }
            return super.getSystemService(name);
        }
    }
}
