/*
 * Lazily starts one background HandlerThread named PerformanceWork and posts tasks to its looper,
 * so tasks run one at a time in posting order.
 */
package com.zenvelix.android.performance.util;

import android.os.Handler;
import android.os.HandlerThread;

public class ThreadUtil {

    private static volatile Handler workHandler;


    public static Handler getWorkThreadHandler() {
        // Double-checked locking: volatile makes the fully built Handler visible to other threads,
        // and the lock creates only one thread.
        if (null == workHandler) {
            synchronized (ThreadUtil.class) {
                if (null == workHandler) {
                    HandlerThread workThread = new HandlerThread("PerformanceWork");
                    workThread.start();
                    workHandler = new Handler(workThread.getLooper());
                }
            }
        }
        return workHandler;
    }

    public static void runOnWorkThread(Runnable task) {
        getWorkThreadHandler().post(task);
    }
}
