/*
 * A launch task whose only effect is to create the UserEventTrackerManager singleton, which starts
 * its default trackers.
 */
package com.taobao.trip.common.app.usereventtrackers;

import android.content.Context;

import mivevan.android.launchman.inittask.InitTask;

public class InitUserEventTrackerTask implements InitTask {
    @Override
    public void execute(Context context) {
        UserEventTrackerManager.getInstance().init();
    }

}
