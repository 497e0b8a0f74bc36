// Stand-in for com.taobao.phenix.animate.AnimatedImageDrawable (outside image loader): an animated image
// (GIF, APNG). The stand-in loader decodes the first frame only, so it makes none of these.
// getLoopDuration() gives the duration of one loop in milliseconds.
package com.taobao.phenix.animate;

import android.graphics.drawable.Drawable;

public abstract class AnimatedImageDrawable extends Drawable {
    public abstract void setLoopCount(int loopCount);

    public abstract void start();

    public abstract void stop();

    public abstract int getLoopDuration();
}
