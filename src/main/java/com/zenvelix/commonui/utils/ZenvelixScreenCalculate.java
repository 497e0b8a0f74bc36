/*
 * Scales design pixels from a 750-wide sheet to screen pixels using one factor: screen width
 * divided by design width. The factor is fixed on the first init call. Each converter calls init
 * with 750, so an earlier init with another width stays in force. For example, at 1080px wide the
 * factor is 1.44 and 100 becomes 144.
 */
package com.zenvelix.commonui.utils;

import android.content.Context;

import mivevan.android.context.StaticContext;

public class ZenvelixScreenCalculate {
    private static boolean initialized = false;
    private static float scale = 1f;

    public static int calculateActualPixels(int designPixels){
        init(StaticContext.getContext(),750);
        return Math.round(designPixels * scale);
    }

    public static float calculateNoRoundActualPixels(float designPixels){
        init(StaticContext.getContext(),750);
        return designPixels * scale;
    }

    public static float calculateActualPixels(float designPixels){
        init(StaticContext.getContext(),750);
        return Math.round(designPixels * scale);
    }

    public static void init(Context context,float designWidth) {
        if (!initialized){
            scale = context.getResources().getDisplayMetrics().widthPixels / designWidth;
            // Once set, the factor is kept even if the screen width later changes, such as on
            // rotation.
            initialized = true;
        }
    }
}
