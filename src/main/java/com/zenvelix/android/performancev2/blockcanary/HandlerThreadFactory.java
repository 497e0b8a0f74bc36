package com.zenvelix.android.performancev2.blockcanary;

import android.os.Handler;
import android.os.HandlerThread;

/** The two worker threads of the block monitor: one samples stacks, one writes block logs. */
final class HandlerThreadFactory {
    private static final Handler TIMER = start("performance-block-sampler");
    private static final Handler WRITE_LOG = start("performance-block-writer");

    private HandlerThreadFactory() {
    }

    private static Handler start(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper());
    }

    static Handler getTimerThreadHandler() {
        return TIMER;
    }

    static Handler getWriteLogThreadHandler() {
        return WRITE_LOG;
    }
}
