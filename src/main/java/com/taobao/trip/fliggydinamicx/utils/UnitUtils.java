package com.taobao.trip.fliggydinamicx.utils;

import android.content.Context;

/**
 * Design sizes (pixels on a 750-wide design) to pixels on this screen.
 */
public class UnitUtils {
    private static final float DESIGN_WIDTH = 750f;

    public static int px2adapterPx(Context context, int designPx) {
        return Math.round(context.getResources().getDisplayMetrics().widthPixels * designPx / DESIGN_WIDTH);
    }
}
