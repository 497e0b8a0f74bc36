/*
 * Holds a spot count for a progress frame; each constructor chains down to the three-argument one,
 * whose init call sets spotsCount to 5, so getSpotsCount returns 5 once any constructor returns.
 */
package com.taobao.trip.scancode.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProgressLayout extends FrameLayout {

    private int spotsCount;

    private void init() {
        spotsCount = 5;
    }

    public ProgressLayout(Context context) {
        this(context, null);
        init();
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public int getSpotsCount() {
        return spotsCount;
    }
}
