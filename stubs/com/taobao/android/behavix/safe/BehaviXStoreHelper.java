// Stand-in for the on-device behaviour SDK's com.taobao.android.behavix.safe.BehaviXStoreHelper: runs
// the store's work on a background thread and logs its failures.
package com.taobao.android.behavix.safe;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BehaviXStoreHelper {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void postRunnable(Runnable runnable, String scene, String name, String action, String... args) {
        EXECUTOR.execute(runnable);
    }

    public static void recordFailureAction(Throwable e, String scene, String name, String action, String... args) {
        Log.w("BehaviXStoreHelper", scene + " " + name + " failed", e);
    }
}
