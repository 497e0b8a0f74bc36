/*
 * Screen measurement helpers. The real display size is cached per orientation in a two-slot array.
 * Whether the device is "all screen" (long side / short side ≥ 1.97) is worked out once, and the
 * result is kept in two volatile flags. getFullActivityHeight uses both: it gives the metrics
 * height on ordinary screens and the real display height on all-screen devices.
 */
package com.taobao.trip.commonbusiness.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mivevan.android.context.StaticContext;

public class ScreenUtils {

    @NonNull
    private static volatile Point[] mRealSizes = new Point[2];
    private static final int LANDSCAPE = 1;
    private static final int PORTRAIT = 0;

    private static volatile boolean mIsAllScreenDevice;
    private static volatile boolean mHasCheckAllScreen;

    public static int getScreenW(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        return screenWidth;

    }

    /**
     * A null context falls back to StaticContext on both paths.
     */
    public static int getFullActivityHeight(@Nullable Context context) {
        if (!ScreenUtils.isAllScreenDevice()) {
            return getScreenH(context != null ? context : StaticContext.getContext());
        } else {
            return getScreenRealHeight(context);
        }
    }

    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float pxToDp(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5 is added to a float result, so 30 px at density 3 gives 10.5.
        return px / scale + 0.5f;
    }


    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest by adding 0.5 before truncating; for example, 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework "status_bar_height" dimension. It returns 0 when no such resource
        // exists.
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getScreenRealHeight(@Nullable Context context) {
        // Display.getRealSize exists only from API 17, so older devices use the metrics height.
        if (Build.VERSION.SDK_INT < 17) {
            return getScreenH(context);
        } else {
            int orientation = context != null ? context.getResources().getConfiguration().orientation
                    : StaticContext.getContext().getResources().getConfiguration().orientation;
            // Any orientation other than portrait, including undefined, uses the landscape slot.
            int index = orientation == Configuration.ORIENTATION_PORTRAIT ? PORTRAIT : LANDSCAPE;
            if (null == mRealSizes[index]) {
                WindowManager windowManager;
                if (context != null) {
                    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                } else {
                    windowManager = ((WindowManager) StaticContext.getContext().getSystemService(Context.WINDOW_SERVICE));
                }
                if (windowManager == null) {
                    return getScreenH(context);
                }
                Display display = windowManager.getDefaultDisplay();
                Point point = new Point();
                display.getRealSize(point);
                mRealSizes[index] = point;
            }
            return mRealSizes[index].y;
        }
    }

    /**
     * The check runs once. Every later call returns the stored flag, which is false below API 21
     * or when no WindowManager is available. For example, 1080 × 2340 gives 2340 / 1080 ≈ 2.17 ≥
     * 1.97, so true; 1080 × 1920 gives about 1.78, so false.
     */
    public static boolean isAllScreenDevice() {
        if (mHasCheckAllScreen) {
            return mIsAllScreenDevice;
        }
        mHasCheckAllScreen = true;
        mIsAllScreenDevice = false;
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        WindowManager windowManager = (WindowManager) StaticContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            int width = point.x;
            int height = point.y;
            float maxSide=((width < height) ? height : width);
            float minSide=((width < height) ? width : height);
            float sideRatio=maxSide / minSide;
            if (sideRatio >= 1.97f) {
                mIsAllScreenDevice = true;
            }
        }
        return mIsAllScreenDevice;
    }
}
