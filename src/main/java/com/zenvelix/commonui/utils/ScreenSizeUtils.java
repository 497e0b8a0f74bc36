/*
 * Converts between dp, sp and pixels and reports screen, status bar and full-screen heights.
 * getFullActivityHeight picks between the display-metrics height and the physical height from
 * getRealSize, according to isAllScreenDevice. That answer is computed once and kept in static
 * fields. Physical heights are cached per orientation in realSizeCache, and the pxToIosUipx
 * methods scale design-sheet pixels, 750 wide or 1334 tall, to this screen.
 */
package com.zenvelix.commonui.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mivevan.android.context.StaticContext;

public class ScreenSizeUtils {

    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10dp at density 2.75 is 27.5, and adding
        // 0.5 gives 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 获取activity全屏高度
     */
    public static int getFullActivityHeight(@Nullable Context context) {
        // The display-metrics height can leave out system bars, so tall screens use the physical
        // height instead.
        if (!isAllScreenDevice()) {
            return getScreenH(context != null ? context : StaticContext.getContext());
        } else {
            return getScreenRealHeight(context);
        }
    }

    /**
     * 获取屏幕高度
     */

    public static int getScreenH(Context context) {
        int h = 0;
        h = context.getResources().getDisplayMetrics().heightPixels;
        return h;
    }

    /**
     * 获取屏幕真实高度，如果做通用设备高度判断，请调用getFullActivityHeight
     */
    public static int getScreenRealHeight(@Nullable Context context) {
        // getRealSize needs API 17, so older devices fall back to display metrics.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getScreenH(context);
        }
        // Index 0 caches portrait and index 1 landscape; any other orientation value shares the
        // landscape slot.
        int index = 1;
        int currentOrientation;
        if (null != context) {
            currentOrientation = context.getResources().getConfiguration().orientation;
        } else {
            currentOrientation = StaticContext.getContext().getResources().getConfiguration().orientation;
        }
        switch (currentOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                index = 0;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                index = 1;
                break;

        }
        // Filled on the first call per orientation and never cleared, so later calls skip the
        // window manager.
        if (null == realSizeCache[index]) {
            WindowManager windowManager = null;
            if (null != context) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            } else {
                windowManager = (WindowManager) StaticContext.getContext().getSystemService(Context.WINDOW_SERVICE);
            }
            if (null == windowManager) {
                // With no window manager nothing is cached, and the next call tries again.
                return getScreenH(context);
            }
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            realSizeCache[index] = point;
        }

        return realSizeCache[index].y;
    }

    /**
     * 获取屏幕宽度
     */

    public static int getScreenW(Context context) {
        int w = 0;
        w = context.getResources().getDisplayMetrics().widthPixels;
        return w;
    }

    /**
     * 获取手机状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's own dimension by name; 0 comes back when the resource is not
        // found.
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 是否全面屏设备
     */
    public static boolean isAllScreenDevice() {
        if (allScreenChecked) {
            return allScreenDevice;
        }
        // Marked checked before measuring, so every later call returns the first answer, including
        // the pre-Lollipop false.
        allScreenChecked = true;
        allScreenDevice = false;
        //低于5.0的直接视为非全面屏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return allScreenDevice;
        }
        WindowManager windowManager = (WindowManager) StaticContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (null != windowManager) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float w = point.x < point.y ? point.x : point.y;
            float h = point.x < point.y ? point.y : point.x;
            //宽高比大于等于1.97视为全面屏
            if ((h / w) >= 1.97f) {
                allScreenDevice = true;
            }
        }

        return allScreenDevice;
    }

    /**
     * 像素转dp
     */
    public static float pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return px / scale + 0.5f;
    }

    /**
     * 以1334为设计稿高度的像素转当前手机真实高度对应的像素
     *
     * @return 当前手机的像素
     */
    public static int pxToIosUipxHeight(Context context, int px) {
        // For example, 100 design px on a 2400px real height gives about 179.9, truncated to 179.
        return (int) (getScreenRealHeight(context) * (px / 1334.0f));
    }

    /**
     * 以750为设计稿宽度的像素转当前手机宽度对应的像素
     *
     * @return 当前手机的像素
     */
    public static int pxToIosUipxWidth(Context context, int px) {
        // For example, 375 design px on a 1080px-wide screen gives 540, half the width.
        return (int) (getScreenW(context) * (px / 750.0f));
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font size setting, so text sizes follow it.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Static, so the full-screen check runs once per process.
     */
    private volatile static boolean allScreenChecked;
    private volatile static boolean allScreenDevice;
    @NonNull
    private volatile static Point[] realSizeCache = new Point[2];
}
