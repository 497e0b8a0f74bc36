/*
 * Holds the process Application in a static field for code that has no Context.
 */
package mivevan.android.context;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

public class StaticContext {
    private static Application application;

    private StaticContext() {
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Only the first call stores the app and installs page tracking. Later calls are ignored, so
     * the lifecycle callbacks are never registered twice.
     */
    public static synchronized void init(@NonNull Application app) {
        if (application == null) {
            application = app;
            RunningPageStack.registerLifecycle(application);
        }
    }

    /**
     * Returns null until init has run.
     */
    public static Context getContext() {
        if (application == null) {
            return null;
        }
        return application;
    }

    // Other forms in which callers ask for the same objects.
    public static Application application() {
        return getApplication();
    }

    public static Context context() {
        return getContext();
    }
}
