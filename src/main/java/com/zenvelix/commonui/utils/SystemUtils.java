package com.zenvelix.commonui.utils;

import android.content.Context;

/**
 * The screen's size in pixels.
 */
public class SystemUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
