/*
 * Scales design pixel values from a 750-wide layout to the real screen width, computing the factor
 * once.
 */
package mivevan.android.navbar.util;

import android.content.Context;
import android.util.DisplayMetrics;

import mivevan.android.context.StaticContext;

public class ZenvelixScreenCalculate {
    private static boolean INITED = false;
    private static float scale = 1.0f;

    public static int scalePixels(int i) {
        initScale(StaticContext.getContext(), 750.0f);
        return Math.round(scale * i);
    }

    public static void initScale(Context context, float f) {
        // The first call wins: a 1080-pixel-wide screen gives scale 1.44, so scalePixels(100)
        // returns 144, and later calls with another base are ignored.
        if (!INITED) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            scale = ((float) displayMetrics.widthPixels) / f;
            INITED = true;
        }
    }
}
