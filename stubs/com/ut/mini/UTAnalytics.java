// Stand-in for com.ut.mini.UTAnalytics (outside user-tracking SDK): holds the application and the default tracker, which writes its hits to android.util.Log.
package com.ut.mini;

import android.app.Application;
import android.util.Log;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final UTTracker defaultTracker = new UTTracker();

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        Log.d(UTTracker.TAG, "application " + application.getPackageName() + ", version " + utApplication.getUTAppVersion()
                + ", channel " + utApplication.getUTChannel());
    }

    public void turnOffAutoPageTrack() {
        Log.d(UTTracker.TAG, "automatic page tracking off");
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }
}
