package com.zenvelix.android.thunderbird.cache;

import android.app.Application;

/**
 * Holds the application for the prefetch tracking.
 */
public class ATSTracker {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }
}
