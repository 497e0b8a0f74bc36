/*
 * Sets a view background through View.setBackground on API 16 and later, and through the older
 * setBackgroundDrawable below that.
 */
package com.zenvelix.android.golayout.utils;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ViewCompatUtils {

    @TargetApi(16)
    private static void setBackgroundApi16(View view, Drawable drawable) {
        // A null drawable or view is ignored, so neither path can clear an existing background.
        if (drawable != null) {
            if (view != null) {
                view.setBackground(drawable);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static void setBackgroundLegacy(View view, Drawable drawable) {
        if (drawable != null) {
            if (view != null) {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        // setBackground was added in API 16, and this check keeps older devices off that method.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackgroundApi16(view, drawable);
        } else {
            setBackgroundLegacy(view, drawable);
        }
    }

}
