/*
 * Converts a color string into an ARGB int, returning 0 (fully transparent) for null or empty
 * input and also, after logging a warning, for any string Color.parseColor rejects.
 */
package com.taobao.trip.commonbusiness.utils;

import android.graphics.Color;
import android.text.TextUtils;

import mivevan.android.uniapi.UniApi;

public class ColorUtils {

    public static int parseColor(String colorString) {
        int color = 0;
        if (!TextUtils.isEmpty(colorString)) {
            try {
                color = Color.parseColor(colorString);
            } catch (Exception e) {
                UniApi.getLogger().w("ColorUtils", colorString + " color illegal");
            }
        }
        return color;
    }
}
