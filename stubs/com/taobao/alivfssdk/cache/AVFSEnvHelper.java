/* Stand-in for the file-cache SDK (com.taobao.alivfssdk): folders and cache keys, names as the code calls them. */
package com.taobao.alivfssdk.cache;

import android.content.Context;

import java.io.File;

public class AVFSEnvHelper {
    /** The external cache folder (null when there is no external storage). */
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    /** The internal files folder. */
    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }
}
