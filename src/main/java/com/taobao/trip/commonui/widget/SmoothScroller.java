/*
 * Scroller whose startScroll multiplies every requested duration by a settable factor; the default
 * of 1 keeps the base class timing until the factor is changed.
 */
package com.taobao.trip.commonui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SmoothScroller extends Scroller {
    private double scrollDurationFactor = 1;

    public SmoothScroller(Context context) {
        super(context);
    }

    public SmoothScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @SuppressLint({"NewApi"})
    public SmoothScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    /**
     * A factor of 2 turns a 250 ms scroll into 500 ms; it only affects later startScroll calls.
     */
    public void setScrollDurationFactor(double scrollDurationFactor) {
        this.scrollDurationFactor = scrollDurationFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The int cast truncates toward zero, so 333 ms with factor 0.5 becomes 166 ms.
        super.startScroll(startX, startY, dx, dy, (int) (((double) duration) * scrollDurationFactor));
    }
}
