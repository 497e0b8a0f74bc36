/*
 * Scales sizes given against a 750-unit-wide design to the device's screen width in pixels. init
 * must run before calculate returns scaled values. Until then scale is 1 and values pass through
 * unchanged, and later init calls are ignored.
 */
package com.zenvelix.android.golayout.dimension;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class BaseScreenCalculate {

    private static float scale = 1;
    private static boolean initialized = false;

    public static void init(Context context) {
        if (!initialized) {
            Point size = new Point();
            WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getSize(size);
            // Example: on a 1080-pixel-wide display scale is 1080 / 750 = 1.44, so calculate(100)
            // returns 144.
            scale = size.x / 750f;
            initialized = true;
        }
    }

    public static float calculate(float originValue) {
        // Rounds to the nearest whole number but keeps the float type. calculateNoRound keeps the
        // fraction.
        return Math.round(scale * originValue);
    }

    public static int calculate(int originValue) {
        return Math.round(scale * originValue);
    }

    public static float calculateNoRound(float originValue) {
        return scale * originValue;
    }
}
