// Stand-in for com.ut.mini.internal.UTTeamWork (outside user-tracking SDK): starts exposure tracking of an activity (written to android.util.Log).
package com.ut.mini.internal;

import android.app.Activity;
import android.util.Log;

public class UTTeamWork {
    private static final UTTeamWork INSTANCE = new UTTeamWork();

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    public void startExpoTrack(Activity activity) {
        Log.d("UT", "exposure tracking of " + activity.getClass().getName());
    }
}
