/*
 * Returns a view's on-screen left and top as a two-element array, and falls back to fixed
 * coordinates 400 and 1400 when the view or context is null.
 */
package com.zenvelix.commonui.photobrowser.utils;

import android.content.Context;
import android.view.View;

public class ZenvelixPhotoBrowserUtils {

    /**
     * 获取跳转的startX  和  startY
     */
    public static int[] getLeftAndTop(View view, Context context) {
        int leftX = 400, leftY = 1400;
        if (view == null || context == null) {
            return new int[]{leftX,leftY};
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        leftX = location[0];
        leftY = location[1];
        return new int[]{leftX,leftY};
    }
}
