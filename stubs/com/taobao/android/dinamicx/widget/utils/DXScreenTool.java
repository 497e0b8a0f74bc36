/*
 * Stand-in for the screen units of the outside dynamic-template engine (DinamicX): dp and "ap"
 * (a length on a 375-unit-wide design, scaled to the screen's width) to pixels.
 */
package com.taobao.android.dinamicx.widget.utils;

import android.content.Context;

public class DXScreenTool {
    private static final float DESIGN_WIDTH = 375f;

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int ap2px(Context context, float ap) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return Math.round(ap * width / DESIGN_WIDTH);
    }
}
