/*
 * Makes the status bar transparent, tints it, and switches its icons between light and dark,
 * choosing a MIUI, Meizu or stock Android path. A static initializer probes once by reflection for
 * MIUI or Meizu window classes and records the result in two flags read by isMiui and isMeizu.
 * Changes to system UI visibility need the window's decor view, so they go through
 * whenDecorViewInstalled. It polls for the view on a Handler, then runs a listener that adds or
 * clears the bits. setTransparentStatusBar, setLightStatusBar, setStatusBarColor and
 * applyStatusBarColors return early below Lollipop or for a null window.
 */
package mivevan.android.appcompat.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    /**
     * Painted behind the status bar when dark icons cannot be set; it is public and non-final, so
     * a caller can change it for later calls.
     */
    public static int defaultShadowColor = Color.parseColor("#20000000");


    /**
     * Set once by detectOemFlags. The Meizu probe runs only when MIUI was not found, so at most
     * one of the two flags is true.
     */
    private static boolean miuiSupported = false;
    private static boolean meizuSupported = false;


    static {
        detectOemFlags();
    }


    /**
     * Merges the bits into the current layout params and writes them back with setAttributes so
     * the window applies the change.
     */
    public static void addWindowFlags(Window window, int flags) {
        if (Build.VERSION.SDK_INT >= 11) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags |= flags;
            window.setAttributes(params);
        }
    }

    @TargetApi(21)
    private static void applyDecorViewFlagsOnInstall(Window window, final int flags) {
        whenDecorViewInstalled(window, new OnDecorViewInstalledListener() {
            @Override
            public void onDecorViewInstalled(View decorView) {
                addSystemUiFlags(decorView, flags);
            }
        });
    }

    public static void addSystemUiFlags(View decorView, int flags) {
        if (Build.VERSION.SDK_INT >= 11) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | flags);
        }
    }

    /**
     * The probe only checks that the MIUI class or the two Meizu fields exist; it does not read
     * their values.
     */
    private static void detectOemFlags() {
        try {
            Class<?> miuiClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            miuiSupported = true;
        } catch (Throwable e) {
            miuiSupported = false;
        }

        if (!miuiSupported) {
            try {
                Field flag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                meizuSupported = true;
            } catch (Throwable e) {
                meizuSupported = false;
            }
        }
    }

    /**
     * Polls the window for its decor view. Each check that finds none decrements retryCount and
     * reposts itself while the count is still zero or more. A start count of 3 therefore gives one
     * immediate check plus up to three posted ones before it stops silently.
     */
    static private class DecorViewFinder {
        private final Handler handler;
        private Window window;
        private OnDecorViewInstalledListener listener;
        private int retryCount;
        private Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                final View decorView = window.peekDecorView();
                if (decorView != null) {
                    listener.onDecorViewInstalled(decorView);
                } else {
                    --retryCount;
                    if (retryCount >= 0) {
                        handler.post(this);
                    }
                }
            }
        };

        public DecorViewFinder() {
            // The no-argument Handler binds to the calling thread's Looper, so the reposted checks
            // and the listener run on that thread.
            handler = new Handler();
        }

        /**
         * Runs the first check synchronously, so if the decor view already exists the listener
         * fires before start returns.
         */
        public void start(Window window, OnDecorViewInstalledListener listener, int retryCount) {
            this.window = window;
            this.retryCount = retryCount;
            this.listener = listener;
            checkRunnable.run();
        }
    }


    private interface OnDecorViewInstalledListener {
        void onDecorViewInstalled(View decorView);
    }

    /**
     * A fresh finder is made for each request, so every request polls with its own window,
     * listener and count of 3.
     */
    private static void whenDecorViewInstalled(final Window window, final OnDecorViewInstalledListener listener) {
        // We need the DecorView to modify its SystemUiVisibility flags,
        // however it may not be installed yet, so we poll until timeout.
        new DecorViewFinder().start(window, listener, 3);
    }

    /**
     * Looks up the framework's status_bar_height dimension by name; getIdentifier returns 0 when
     * it is missing, and the method then returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // Other form in which callers ask for it (SysNotificationSettingAgentActivity).
    public static void setupStatusBar(Window window) {
        setTransparentStatusBar(window);
    }

    /**
     * On API 21 and above, this asks for layout behind the status bar once the decor view exists,
     * lets the window draw bar backgrounds, and makes the bar transparent. It then requests dark
     * icons through setLightStatusBar.
     */
    public static void setTransparentStatusBar(Window window) {
        if (!isLollipopOrAbove()) {
            return;
        }
        if (window == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 21) {
            applyDecorViewFlagsOnInstall(window, View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            if (StatusBarUtils.isMeizu() || StatusBarUtils.isMiui()) {
                addWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        setLightStatusBar(window, true);
    }

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Check whether the current Android device is Meizu phone.
     *
     * @return true if it's Meizu phone.
     */
    public static boolean isMeizu() {
        return meizuSupported;
    }

    /**
     * Check whether the current Android device is Xiaomi (aka. MIUI) device.
     *
     * @return true if it's Xiaomi device.
     */
    public static boolean isMiui() {
        return miuiSupported;
    }

    /**
     * Clears only the given bits: flags 0x0C with a mask of 0x04 leaves 0x08.
     */
    public static void clearWindowFlags(Window window, int flags) {
        if (Build.VERSION.SDK_INT >= 11) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags &= ~flags;
            window.setAttributes(params);
        }
    }

    @TargetApi(21)
    private static void applyDecorViewFlags(Window window, final int flags) {
        whenDecorViewInstalled(window, new OnDecorViewInstalledListener() {
            @Override
            public void onDecorViewInstalled(View decorView) {
                clearSystemUiFlags(decorView, flags);
            }
        });
    }

    public static void clearSystemUiFlags(View decorView, int flags) {
        if (Build.VERSION.SDK_INT >= 11) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~flags);
        }
    }

    /**
     * Returns true when the icons were set through MIUI's extra flags, or through the stock
     * light-status-bar flag on API 23 and above. On a device with no MIUI or Meizu support below
     * API 23, the icons cannot be recolored, so defaultShadowColor is painted behind the bar
     * instead.
     */
    public static boolean setLightStatusBar(Window window, boolean darkIcon) {
        if (!isLollipopOrAbove()) {
            return false;
        }
        if (window == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < 19) {
            return false;
        }
        boolean darkIconSupported = false;
        if (StatusBarUtils.isMiui()) {
            darkIconSupported = setMiuiDarkMode(window, darkIcon);
        } else if (StatusBarUtils.isMeizu()) {
            setMeizuDarkIcon(window, darkIcon);
        } else if (Build.VERSION.SDK_INT >= 23) {  //SYSTEM_UI_FLAG_LIGHT_STATUS_BAR == 0x00002000
            if (darkIcon) {
                //SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 这个flag 能够设置让状态栏的字体颜色 变深色
                applyDecorViewFlagsOnInstall(window, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);  //6.0之后才有
            } else {
                applyDecorViewFlags(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);  //清除 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            darkIconSupported = true;
        } else {
            // 无法设置深色图标时给状态栏加一层阴影色
            setStatusBarColor(window, defaultShadowColor);
        }

        return darkIconSupported;
    }

    /**
     * Reads the bit value from the static MEIZU_FLAG_DARK_STATUS_BAR_ICON field and sets or clears
     * it in the window params' meizuFlags, then writes the params back. Returns true only if that
     * reflection succeeded. The stock light-status-bar flag is applied on API 23 and above either
     * way.
     */
    private static boolean setMeizuDarkIcon(Window window, boolean darkIcon) {
        boolean result = false;
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkIcon) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);

            window.setAttributes(lp);
            result = true;
        } catch (Throwable e) {
        }


        if (Build.VERSION.SDK_INT >= 23) {
            if (darkIcon) {
                applyDecorViewFlagsOnInstall(window, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);  //6.0之后才有
            } else {
                applyDecorViewFlags(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);  //清除 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        return result;
    }

    /**
     * Looks up MIUI's EXTRA_FLAG_STATUS_BAR_DARK_MODE value and calls the window's setExtraFlags
     * with (flag, flag) to turn dark mode on or (0, flag) to turn it off. Any reflection failure
     * returns false, and because the API 23 step sits in the same try, that step is skipped too.
     */
    private static boolean setMiuiDarkMode(Window window, boolean darkMode) {
        boolean result = true;
        Class<? extends Window> clazz = window.getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (darkMode) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);
            }

            if (Build.VERSION.SDK_INT >= 23) {
                if (darkMode) {
                    applyDecorViewFlagsOnInstall(window, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);  //6.0之后才有
                } else {
                    applyDecorViewFlags(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);  //清除 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
        } catch (Throwable e) {
            result = false;
        }

        return result;
    }

    /**
     * Set statubar to a specified color.
     */
    public static void setStatusBarColor(Window window, @ColorInt int color) {
        if (!isLollipopOrAbove()) {
            return;
        }
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(color);
        }
    }

    /**
     * Undoes setTransparentStatusBar: once the decor view exists, LAYOUT_FULLSCREEN and
     * LAYOUT_STABLE are cleared. The status and navigation bars are then painted with the colors
     * from mContext's theme.
     */
    public static void applyStatusBarColors(Window window, Context mContext) {
        if (!isLollipopOrAbove()) {
            return;
        }
        if (window == null) {
            return;
        }
        if (mContext == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            applyDecorViewFlags(window, (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
            if (mContext == null) {
                return;
            }
            TypedArray ta = mContext.obtainStyledAttributes(new int[]{
                    android.R.attr.statusBarColor, android.R.attr.navigationBarColor
            });
            // A theme that lacks the attribute yields 0, a fully transparent color.
            int statusBarColor = ta.getColor(0, 0);
            int navigationBarColor = ta.getColor(1, 0);
            window.setStatusBarColor(statusBarColor);
            window.setNavigationBarColor(navigationBarColor);
            ta.recycle();
        } else if (Build.VERSION.SDK_INT >= 19) {
            if (StatusBarUtils.isMiui() || StatusBarUtils.isMeizu()) {
                clearWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

}
