package com.zenvelix.android.performance.v2.monitor;

import android.view.Choreographer;

/**
 * Watches frames until two in a row come within the smooth interval, then tells its listener once.
 */
public class FrameCallback implements Choreographer.FrameCallback {
    private static final long SMOOTH_FRAME_NANOS = 32_000_000L;
    private static final int MAX_FRAMES = 60;

    public interface SmoothListener {
        void onSmoothChecked();
    }

    private SmoothListener smoothListener;
    private long lastFrameNanos;
    private int frames;

    public void setSmoothListener(SmoothListener smoothListener) {
        this.smoothListener = smoothListener;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        frames++;
        boolean smooth = lastFrameNanos != 0 && frameTimeNanos - lastFrameNanos <= SMOOTH_FRAME_NANOS;
        lastFrameNanos = frameTimeNanos;
        if (smooth || frames >= MAX_FRAMES) {
            if (smoothListener != null) {
                smoothListener.onSmoothChecked();
            }
        } else {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
