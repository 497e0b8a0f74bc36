/*
 * Stand-in for the layout engine's log helper (outside code): writes what it is given to the
 * platform log.
 */
package com.tmall.wireless.tangram.util;

import android.util.Log;

public class LogUtils {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
