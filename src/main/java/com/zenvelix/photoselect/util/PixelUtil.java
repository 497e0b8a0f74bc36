package com.zenvelix.photoselect.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Size of an activity's window in pixels. */
public class PixelUtil {
    public static int getWidthPixels(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getHeightPixels(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
