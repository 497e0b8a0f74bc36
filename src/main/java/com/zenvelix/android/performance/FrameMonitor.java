/*
 * Measures each rendered frame of resumed activities through Window frame metrics (API 24+) and
 * passes the frame's total duration to BlockMonitor. The constructor builds one listener and a
 * dedicated HandlerThread, so callbacks run off the main thread. monitor registers application
 * lifecycle callbacks that attach this listener when an activity resumes and detach it when it
 * pauses. As a result, only foreground windows report.
 */
package com.zenvelix.android.performance;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.FrameMetrics;
import android.view.Window;

import mivevan.android.context.StaticContext;

import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.N)
public class FrameMonitor {

    private Window.OnFrameMetricsAvailableListener frameListener;

    private HandlerThread frameThread;
    private Handler frameHandler;

    public FrameMonitor()
    {
        frameListener = new Window.OnFrameMetricsAvailableListener() {
            @Override
            public void onFrameMetricsAvailable(Window window, FrameMetrics frameMetrics, int dropCountSinceLastInvocation) {
                // TOTAL_DURATION is in nanoseconds; dividing by 10^6 and casting truncates to
                // whole milliseconds, e.g. 33,400,000 ns becomes 33 ms.
                int totalTime = (int) (frameMetrics.getMetric(FrameMetrics.TOTAL_DURATION) / Math.pow(10, 6));

                Map map = new HashMap();

                // Both times are the wall clock when the callback runs, not when the frame began,
                // and like every value here they are stored as strings.
                map.put("startTime", String.valueOf(System.currentTimeMillis()));
                map.put("timestamp", String.valueOf(System.currentTimeMillis()));
                map.put("name", "FrameMonitor");
                map.put("costTime", String.valueOf(totalTime));

                // BlockMonitor forwards this only if it is initialized and totalTime exceeds its
                // report interval.
                BlockMonitor.getInstance().reportFrameBlockInfo(map, totalTime);
            }
        };
        // The thread must be started before getLooper, which returns null for a thread that is not
        // yet alive.
        frameThread = new HandlerThread("FrameMonitor");
        frameThread.start();
        frameHandler = new Handler(frameThread.getLooper());
    }

    /**
     * Each call registers another set of callbacks; BlockMonitor.init calls it once for the
     * instance it creates.
     */
    public void monitor() {
        StaticContext.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The null checks and catch-all keep a window that cannot take the listener from
                // breaking the lifecycle callback.
                try {
                    if (activity == null || activity.getWindow() == null) {
                        return;
                    }

                    activity.getWindow().addOnFrameMetricsAvailableListener(frameListener, frameHandler);
                } catch (Exception e) {
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                try {
                    if (activity == null || activity.getWindow() == null) {
                        return;
                    }

                    // Pairs with the add on resume, so a window is listened to only while its
                    // activity is resumed.
                    activity.getWindow().removeOnFrameMetricsAvailableListener(frameListener);
                } catch (Exception e) {
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

}
