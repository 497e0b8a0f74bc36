/*
 * Holds the parts shared by the block monitor: one StackSampler on the main Looper's thread at the
 * context's dump interval, and one LooperMonitor. The static context set by setContext is read by
 * the constructor, LooperMonitor and StackSampler, so it must be set before getInstance.
 */
package com.zenvelix.android.performancev2.blockcanary;

import android.os.Looper;

import java.util.ArrayList;

public final class BlockCanaryInternals {

    private static BlockCanaryInternals instance;
    private static BlockCanaryContext context;

    /**
     * Package-visible so BlockCanary.start can install it as the main Looper's printer.
     */
    LooperMonitor monitor;

    public static BlockCanaryContext getContext() {
        return context;
    }

    static BlockCanaryInternals getInstance() {
        if (instance == null) {
            synchronized (BlockCanaryInternals.class) {
                if (instance == null) {
                    instance = new BlockCanaryInternals();
                }
            }
        }
        return instance;
    }

    private void setMonitor(LooperMonitor monitor) {
        this.monitor = monitor;
    }

    public static void setContext(BlockCanaryContext context) {
        BlockCanaryInternals.context = context;
    }

    StackSampler stackSampler;

    public BlockCanaryInternals() {
        stackSampler = new StackSampler(
                Looper.getMainLooper().getThread(),
                context.provideDumpInterval());
        setMonitor(new LooperMonitor());
    }

    public void reportBlockInfo(String message, long startTime, long endTime, long startThreadTime, long endThreadTime, ArrayList<StackSampler.StackInfo> stackInfo) {
        // Delegates to the monitor, which passes the data to the context's BlockListener if one is
        // set.
        monitor.reportBlockInfo(message, startTime, endTime, startThreadTime, endThreadTime, stackInfo);
    }
}
