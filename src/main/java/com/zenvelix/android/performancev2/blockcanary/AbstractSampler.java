package com.zenvelix.android.performancev2.blockcanary;

import java.util.concurrent.atomic.AtomicBoolean;

/** Samples every interval on the sampler thread between start() and stop(). */
abstract class AbstractSampler {
    protected final AtomicBoolean shouldSample = new AtomicBoolean(false);
    protected final long sampleInterval;

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            doSample();
            if (shouldSample.get()) {
                HandlerThreadFactory.getTimerThreadHandler().postDelayed(runnable, sampleInterval);
            }
        }
    };

    AbstractSampler(long sampleInterval) {
        this.sampleInterval = sampleInterval;
    }

    public void start() {
        if (shouldSample.getAndSet(true)) {
            return;
        }
        HandlerThreadFactory.getTimerThreadHandler().removeCallbacks(runnable);
        HandlerThreadFactory.getTimerThreadHandler().postDelayed(runnable, sampleInterval);
    }

    public void stop() {
        if (!shouldSample.getAndSet(false)) {
            return;
        }
        HandlerThreadFactory.getTimerThreadHandler().removeCallbacks(runnable);
    }

    public abstract void clear();

    protected abstract void doSample();
}
