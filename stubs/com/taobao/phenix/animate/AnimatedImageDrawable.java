// Stand-in for com.taobao.phenix.animate.AnimatedImageDrawable (outside image loader): an animated image
// (GIF, APNG). The stand-in loader decodes the first frame only, so it makes none of these. w(), x(), y(),
// r() set the loop count, start, stop, and give the duration of one loop in milliseconds.
package com.taobao.phenix.animate;

import android.graphics.drawable.Drawable;

public abstract class AnimatedImageDrawable extends Drawable {
    public abstract void w(int loopCount);

    public abstract void x();

    public abstract void y();

    public abstract int r();
}
