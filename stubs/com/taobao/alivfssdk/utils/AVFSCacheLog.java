/* Stand-in for the file-cache SDK (com.taobao.alivfssdk): folders and cache keys, names as the code calls them. */
package com.taobao.alivfssdk.utils;

import android.util.Log;

public class AVFSCacheLog {
    public static void d(String tag, Throwable e) {
        Log.d(tag, String.valueOf(e), e);
    }
}
