package com.taobao.trip.login.utils;

import android.app.Activity;
import android.os.Process;

import mivevan.android.context.RunningPageStack;

import java.util.ArrayList;
import java.util.List;

/**
 * Leaving the app from the login page: every page closes and the process ends.
 */
public class AppUtil {

    public static void exitAppDirectly() {
        List<Activity> pages = new ArrayList<Activity>(RunningPageStack.getPageStack());
        for (Activity page : pages) {
            if (!page.isFinishing()) {
                page.finish();
            }
        }
        Process.killProcess(Process.myPid());
    }
}
