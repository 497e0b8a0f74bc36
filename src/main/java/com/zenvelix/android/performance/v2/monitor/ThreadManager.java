/*
 * Owns one background HandlerThread plus handlers for it and for the main looper, all created once
 * by the singleton's private constructor. postAsync and postMainThread run the task inline when
 * already on the target thread and post it otherwise, while postDelayAsync always posts. Every
 * post method ignores a null Runnable.
 */
package com.zenvelix.android.performance.v2.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadManager {
    HandlerThread ScheduleThread;
    Handler workerThreadHandler;
    Handler mainThreadHandler;

    private static class SingletonHolder {
        public static final ThreadManager instance = new ThreadManager();
    }

    public static ThreadManager getInstance() {
        return ThreadManager.SingletonHolder.instance;
    }

    private void initThreads() {
        // The guard makes initialization a no-op once the thread exists; on failure, the catch
        // resets the thread field to null.
        if (ScheduleThread != null) return;
        try {
            ScheduleThread = new HandlerThread("TScheduleThread");
            ScheduleThread.start();
            workerThreadHandler = new Handler(ScheduleThread.getLooper());
            mainThreadHandler = new Handler(Looper.getMainLooper());
        } catch (Throwable th) {
            ScheduleThread = null;
        }
    }

    public Handler getThreadHandler() {
        return workerThreadHandler;
    }

    public void postAsync(Runnable run) {
        if (run == null) return;
        // Running inline on the schedule thread executes the task immediately instead of after
        // whatever is already queued there.
        if (Thread.currentThread() == ScheduleThread) {
            run.run();
        } else {
            workerThreadHandler.post(run);
        }
    }

    public void postDelayAsync(Runnable run, long delay) {
        if (run == null) return;
        workerThreadHandler.postDelayed(run, delay);
    }

    public void postMainThread(Runnable run) {
        if (run == null) return;
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            run.run();
        } else {
            mainThreadHandler.post(run);
        }
    }

    private ThreadManager() {
        initThreads();

    }
}
