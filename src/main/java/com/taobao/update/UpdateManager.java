/*
 * Forwards app background and foreground transitions to the UpdateSDK that InitUpdateSdkTask
 * creates. A component callback treats TRIM_MEMORY_UI_HIDDEN as a possible move to the background.
 * Unless the first running process is this app's uid at foreground importance, it registers an
 * activity lifecycle callback and calls onAppBackground. The next resumed activity unregisters
 * that callback and calls onAppForeground. Both forwarding calls do nothing until updateSDK is
 * set.
 */
package com.taobao.update;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.List;

public class UpdateManager {
    private ActivityManager activityManager;
    private Application application;
    /**
     * Written by InitUpdateSdkTask's run and read by onAppBackground and onAppForeground; volatile
     * makes the write visible across threads.
     */
    volatile UpdateSDK updateSDK;

    public UpdateManager(Application application) {
        this.application = application;
        ComponentCallbacks2 componentCallbacks2 = new ComponentCallbacks2() {
            @Override
            @TargetApi(14)
            public void onTrimMemory(int level) {
                // Only the UI-hidden level is treated as a possible move to the background; other
                // trim levels are ignored.
                if (level == TRIM_MEMORY_UI_HIDDEN) {
                    if (getActivityManager(application) == null) {
                        return;
                    }
                    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = getActivityManager(application).getRunningAppProcesses();
                    // A missing or empty process list counts as being in the background.
                    if (runningAppProcesses == null || runningAppProcesses.size() <= 0) {
                        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                        onAppBackground();
                        return;
                    }

                    // Only the first entry is checked: this app's uid at foreground importance
                    // means the callback is ignored.
                    ActivityManager.RunningAppProcessInfo info = runningAppProcesses.get(0);
                    if (info.uid == application.getApplicationInfo().uid
                            && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return;
                    } else {
                        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                        onAppBackground();
                    }
                }
            }

            @Override
            public void onLowMemory() {
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }
        };
        application.registerComponentCallbacks(componentCallbacks2);
    }

    /**
     * Looks the service up once and caches it; any Throwable is swallowed, leaving null, which
     * onTrimMemory checks before use.
     */
    private ActivityManager getActivityManager(Application application) {
        try {
            if (activityManager == null) {
                activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            }
        } catch (Throwable e) {
        }
        return activityManager;
    }

    /**
     * Registered on each background signal; removing itself on the first resume makes that resume
     * the one foreground signal.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            onAppForeground();
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public void onAppBackground() {
        if (updateSDK != null) {
            updateSDK.onBackground();
        }
    }

    public void onAppForeground() {
        if (updateSDK != null) {
            updateSDK.onForeground();
        }
    }

    /**
     * Expects config and manager to be assigned before run is called.
     */
    static class InitUpdateSdkTask implements Runnable {
        Config config;
        UpdateManager manager;

        @Override
        public void run() {
            // Always silent with the default monitor; force mode is added only when forceUpdate is set.
            UpdateBuilder builder = new UpdateBuilder(config).enableSilentMode().setMonitor(null);
            if (config.forceUpdate) {
                builder.enableForceMode();
            }
            // The field is published before init, so background or foreground calls that arrive
            // during init already reach this instance.
            manager.updateSDK = new UpdateSDK(builder);
            manager.updateSDK.init(builder);
        }
    }
}
