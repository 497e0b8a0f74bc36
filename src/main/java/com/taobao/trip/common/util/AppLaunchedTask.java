package com.taobao.trip.common.util;

import android.content.Context;

import com.google.auto.service.AutoService;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

/**
 * The launch task (idle group) that runs the app-launched callbacks.
 */
@TaskInfo(name = "AppLaunchedTask", require = {})
@AutoService(InitTask.class)
public class AppLaunchedTask implements InitTask {
    @Override
    public void execute(Context context) {
        AppLaunchedCallback.runAll(context);
    }
}
