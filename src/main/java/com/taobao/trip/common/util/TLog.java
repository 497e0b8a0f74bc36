package com.taobao.trip.common.util;

import android.util.Log;

/** The app's log lines, handed on to the log SDK (TLog) under the app's module. */
public class TLog {
    private static final String MODULE = "trip";

    public static void d(String tag, String msg) {
        com.taobao.tao.log.TLog.logd(tag, MODULE, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        com.taobao.tao.log.TLog.loge(tag, MODULE, msg + "\n" + Log.getStackTraceString(throwable));
    }
}
