/*
 * Holds the shared placeholder and error drawables in static fields, which InstrumentedImageView
 * compares by reference.
 */
package com.taobao.trip.commonui.instrumented.imageview;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.zenvelix.rseller2.R;

public class Drawables {
    public static Drawable sPlaceholderDrawable;
    public static Drawable sErrorDrawable;

    private Drawables() {
    }

    /**
     * Loads each drawable only while its field is null, so repeated calls keep the first
     * instances. A failed load is logged and leaves the field null, so the next call tries again.
     */
    public static void init(final Resources resources) {
        if (sPlaceholderDrawable == null) {
            try {
                sPlaceholderDrawable = resources.getDrawable(R.drawable.ic_element_placeholder);
            } catch (Throwable e) {
                Log.w("StackTrace", e);
            }
        }
        if (sErrorDrawable == null) {
            try {
                sErrorDrawable = resources.getDrawable(R.drawable.ic_element_error);
            } catch (Throwable e) {
                Log.w("StackTrace", e);
            }
        }
    }

}
