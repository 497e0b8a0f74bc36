package mivevan.android.launcher.utils;

import android.app.Application;
import android.content.Context;

/**
 * Helpers of the launcher module; init keeps the application for the others.
 */
public class Utils {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    public static String getProcessName(Context context) {
        return LauncherUtil.getProcessName(context);
    }
}
