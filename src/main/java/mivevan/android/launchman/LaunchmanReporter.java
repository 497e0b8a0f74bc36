package mivevan.android.launchman;

import android.util.Log;

import java.util.Arrays;

/**
 * Reports a launch configuration error (a task that could not be loaded or added to its group).
 */
public class LaunchmanReporter {

    private static final LaunchmanReporter INSTANCE = new LaunchmanReporter();

    public static LaunchmanReporter getInstance() {
        return INSTANCE;
    }

    public void report(String type, String taskName, Object requires) {
        String req = requires instanceof Object[] ? Arrays.toString((Object[]) requires) : String.valueOf(requires);
        Log.e("Launchman", type + ": task " + taskName + " requires " + req);
    }
}
