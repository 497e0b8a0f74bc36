package com.zenvelix.android.golayout.utils;

import android.util.Log;

/** The layout kit's log; debug lines are written only while debugable is set. */
public class GoLog {
    public static boolean debugable = false;

    public static void d(String tag, String msg) {
        if (debugable) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, Throwable throwable) {
        Log.w(tag, throwable);
    }
}
