/*
 * Adjusts the status bar of an Android Window: it switches dark foreground icons, makes the bar
 * transparent or restores theme colors, and reads the bar's height. A static initializer probes
 * once by reflection for vendor window classes and fields, and stores the result in `miui` and
 * `flyme`. Those flags choose the branch in setDarkMode and in the pre-Lollipop paths. Changes to
 * a decor view's system UI visibility go through DecorViewFinder. It polls Window.peekDecorView on
 * the calling thread's Handler until the view exists or the retries run out, then passes the view
 * to a listener. Other helpers edit WindowManager.LayoutParams fields and reapply them with
 * setAttributes.
 */
package com.taobao.trip.common.app.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * Public and not final, so callers can replace it; setDarkMode uses it as the fallback status
     * bar color when no dark-icon mode is available.
     */
    public static int DEFAUT_STATUS_BAR_COLOR = Color.parseColor("#20000000");
    /**
     * Both flags are written only by initOsFlags during class initialization and are read-only
     * afterward through isOsMiui and isOsFlyme.
     */
    private static boolean miui = false;
    private static boolean flyme = false;

    static {
        initOsFlags();
    }

    /**
     * Finding the class sets `miui`. Any Throwable, including linkage errors, counts as absent.
     * The `flyme` probe runs only when `miui` is false, so at most one flag is true, and both
     * declared fields must exist for it to be set.
     */
    private static void initOsFlags() {
        try {
            Class.forName("android.view.MiuiWindowManager$LayoutParams");
            miui = true;
        } catch (Throwable e) {
            miui = false;
        }

        if (!miui) {
            try {
                // 存在魅族专有字段即视为Flyme
                WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                flyme = true;
            } catch (Throwable e) {
                flyme = false;
            }

        }
    }

    /**
     * If peekDecorView already returns a view, the flag is ORed in synchronously. Otherwise the OR
     * is deferred to a later loop turn, or dropped if the view never appears.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void addVisibilityFlagWhenInstalled(Window wd, final int flag) {
        whenDecorViewInstalled(wd, new OnDecorViewInstalledListener() {
            public void onDecorViewInstalled(View decorView) {
                addVisibilityFlag(decorView, flag);
            }
        });
    }

    /**
     * 设置状态栏深色前景（图标）模式
     *
     * @param isImmersive 为true时使用深色前景,否则清除
     * @return MIUI 或 Android 6.0 及以上设置成功时返回true;否则false
     */
    public static boolean setDarkMode(Window wd, boolean isImmersive) {

        boolean succeeded = false;
        if (!immersiveEnable()) {
            return false;
        }

        if (wd == null) {
            return false;
        }


        // The `miui` and `flyme` checks come before the API 23 check, so those devices take the
        // reflective path even on M and later. That path also sets the standard light-status-bar
        // flag on M+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (miui) {
                if (isImmersive) {
                    succeeded = StatusBarUtils.setDarkModeMiui(wd, true);
                } else {
                    succeeded = StatusBarUtils.setDarkModeMiui(wd, false);
                }
            } else if (flyme) {
                if (isImmersive) {
                    StatusBarUtils.setDarkModeFlyme(wd, true);
                } else {
                    StatusBarUtils.setDarkModeFlyme(wd, false);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isImmersive == true) {
                    // LAYOUT_FULLSCREEN is added together with the light flag, but the else branch
                    // clears only the light flag, so layout fullscreen stays set once added.
                    addVisibilityFlagWhenInstalled(wd, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    removeVisibilityFlagWhenInstalled(wd, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
                succeeded = true;
            } else {
                // Without vendor support and below M there is no dark-icon flag, so the bar is
                // tinted instead and false is returned. Because immersiveEnable already requires
                // API 21, this branch is reached only on API 21–22.
                StatusBarUtils.setStatusBarColor(wd, DEFAUT_STATUS_BAR_COLOR);
            }
        }
        return succeeded;
    }

    /**
     * Reads the bit value from the static field, then sets or clears that bit in the per-window
     * field and writes the params back. For example, if the bit were 0x200 and the field held
     * 0x201, dark=false would leave 0x001. A reflective failure returns false, but the M+
     * visibility step still runs because it sits outside the try.
     */
    private static boolean setDarkModeFlyme(Window window, boolean dark) {
        boolean result = true;
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");

            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
        } catch (Throwable th) {
            result = false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (dark) {
                addVisibilityFlagWhenInstalled(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                removeVisibilityFlagWhenInstalled(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        return result;
    }

    /**
     * Calls the window's setExtraFlags(value, mask) by reflection with the vendor flag as the
     * mask: passing the flag as the value sets it, and passing 0 clears it. The M+ visibility step
     * sits inside the try, so it is skipped when the reflection fails.
     */
    private static boolean setDarkModeMiui(Window window, boolean dark) {
        boolean result = true;
        try {
            Class<? extends Window> clazz = window.getClass();
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (dark) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (dark) {
                    addVisibilityFlagWhenInstalled(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    removeVisibilityFlagWhenInstalled(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        } catch (Throwable th) {
            result = false;
        }
        return result;
    }

    /**
     * 暂时让窗口不可获得焦点,下一次消息循环时恢复
     */
    private static void prepareImmersive(final Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION);
        // The Handler binds to the calling thread's Looper, so this must run on a Looper thread.
        // The clear is posted, so it happens after the caller's remaining synchronous steps.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        });
    }

    /**
     * getIdentifier returns 0 when the platform dimen is not found, so the result is then 0;
     * otherwise it is the size in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        int height = 0;

        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }

        return height;
    }

    /**
     * The dialog and its window must be non-null. The immersive-sticky and hide-navigation bits
     * are applied twice: at once into the window's LayoutParams, and on the decor view once it
     * exists.
     */
    public static void hideStatusBar(Dialog dialog) {
        if (!immersiveEnable()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            prepareImmersive(window);
            addVisibilityFlag(window, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            addVisibilityFlagWhenInstalled(window, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            window.setStatusBarColor(Color.TRANSPARENT);//透明状态栏.
        }
    }

    /**
     * Every public status-bar method in this class returns early when this is false.
     */
    public static boolean immersiveEnable() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        return false;
    }

    public static boolean isOsFlyme() {
        return flyme;
    }

    public static boolean isOsMiui() {
        return miui;
    }

    /**
     * Clears bits in a copy-edit of the window's LayoutParams. The change takes effect only
     * through the setAttributes call that follows.
     */
    public static void removeFlag(Window window, int bits) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags &= ~bits;
            window.setAttributes(lp);
        }
    }

    /**
     * ANDing with the complement clears only the given bits. For example, visibility 0x2400
     * (LIGHT_STATUS_BAR | LAYOUT_FULLSCREEN) minus LIGHT_STATUS_BAR leaves 0x0400.
     */
    public static void removeVisibilityFlag(View decorView, int flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            decorView.setSystemUiVisibility(~flag & decorView.getSystemUiVisibility());
        }
    }

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor(Window window, @ColorInt int color) {
        if (!immersiveEnable()) {
            return;
        }

        if (window == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
    }

    /**
     * Clears the two layout flags on the decor view and restores the theme's status bar and
     * navigation bar colors, using 0 (transparent) when the theme does not set them. The
     * TypedArray is recycled only after both reads.
     */
    public static void showStatusBar(Window window, Context context) {
        if (!immersiveEnable()) {
            return;
        }

        if (window == null || context == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            removeVisibilityFlagWhenInstalled(window, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            TypedArray typedArray = context.obtainStyledAttributes(new int[]{android.R.attr.statusBarColor, android.R.attr.navigationBarColor});
            int statusBarColor = typedArray.getColor(0, 0);
            int navigationBarColor = typedArray.getColor(1, 0);
            window.setStatusBarColor(statusBarColor);
            window.setNavigationBarColor(navigationBarColor);
            typedArray.recycle();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                (isOsMiui() || isOsFlyme())) {
            removeFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Unlike the View overload, this edits systemUiVisibility in the window's LayoutParams, so it
     * can act before a decor view exists.
     */
    public static void removeVisibilityFlag(Window window, int flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.systemUiVisibility &= ~flag;
            window.setAttributes(lp);
        }
    }

    public static void addVisibilityFlag(View view, int flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setSystemUiVisibility(flag | view.getSystemUiVisibility());
        }
    }

    public static void addFlag(Window window, int bits) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags |= bits;
            window.setAttributes(lp);
        }
    }

    /**
     * Sets the bits in the window's LayoutParams rather than on the view. hideStatusBar(Dialog)
     * pairs this with the deferred View variant.
     */
    public static void addVisibilityFlag(Window window, int flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.systemUiVisibility |= flag;
            window.setAttributes(lp);
        }
    }

    public static void hideStatusBar(Window window) {
        if (!immersiveEnable()) {
            return;
        }

        if (window == null) {
            return;
        }

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
        // Content is laid out under the now transparent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            addVisibilityFlagWhenInstalled(window, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);//透明状态栏.
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isOsFlyme() || isOsMiui()) {
                addFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        // Runs on every path past the guards, so hiding the bar also switches its icons to dark
        // mode.
        setDarkMode(window, true);
    }

    /**
     * Creates a new finder for each call, so requests don't share retry state. A count of 3 means
     * up to four checks: one immediate and three posted.
     */
    private static void whenDecorViewInstalled(Window wd, final OnDecorViewInstalledListener listener) {
        new DecorViewFinder().getDecorView(wd, listener, 3);
    }

    private interface OnDecorViewInstalledListener {
        void onDecorViewInstalled(View decorView);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void removeVisibilityFlagWhenInstalled(Window wd, final int flag) {
        whenDecorViewInstalled(wd, new OnDecorViewInstalledListener() {
            public void onDecorViewInstalled(View decorView) {
                removeVisibilityFlag(decorView, flag);
            }
        });
    }

    private static class DecorViewFinder {
        /**
         * Created along with the finder, on the calling thread's Looper, so each retry runs on
         * that thread's message queue with no delay between tries.
         */
        private final Handler handler = new Handler();
        private Window window;
        private OnDecorViewInstalledListener listener;
        private Runnable retryRunnable = new Runnable() {
            @Override
            public void run() {
                View decorView = window.peekDecorView();
                if (decorView != null) {
                    listener.onDecorViewInstalled(decorView);
                } else {
                    // The count is decremented before the test. Starting from 0, the next miss
                    // makes it -1, which logs a warning and stops; the listener is then never
                    // called, so the requested flag change is dropped.
                    retriesLeft--;
                    if (retriesLeft >= 0) {
                        handler.post(retryRunnable);
                    } else {
                        UniApi.getLogger().w("StatusBarUtils", "Cannot get decor view of window: " + window);
                    }
                }
            }
        };
        private int retriesLeft;

        /**
         * The fields must be set before run(), because the first attempt runs synchronously inside
         * this call.
         */
        public void getDecorView(Window wd, OnDecorViewInstalledListener listener, int retryCount) {
            this.window = wd;
            this.retriesLeft = retryCount;
            this.listener = listener;
            retryRunnable.run();
        }
    }
}
