/*
 * Sets a view background with setBackground on API 16 and newer and setBackgroundDrawable below; a
 * null view or drawable leaves the background unchanged.
 */
package com.taobao.trip.commonbusiness.utils;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class  ViewCompatUtils {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void setBackgroundApi16(View view, Drawable drawable) {
        if (drawable != null && view != null) {
            view.setBackground(drawable);
        }

    }

    private static void setBackgroundLegacy(View view, Drawable drawable) {
        if (drawable != null && view != null) {
            view.setBackgroundDrawable(drawable);
        }

    }

    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundApi16(view, drawable);
        } else {
            setBackgroundLegacy(view, drawable);
        }

    }
}
