package mivevan.android.launcher.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Tells how the launcher activity was reached.
 */
public class LaunchUtils {

    /**
     * True when the activity starts a new task from the home screen's icon (MAIN/LAUNCHER intent,
     * root of its task); false when it is opened on top of a running task, as when the app is
     * brought back to the front.
     */
    public static boolean isLauncherEntry(Activity activity) {
        Intent intent = activity.getIntent();
        return intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && activity.isTaskRoot();
    }
}
