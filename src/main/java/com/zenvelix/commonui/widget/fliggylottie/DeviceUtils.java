/*
 * Answers two memory questions for the downgrade rules: whether the device should count as
 * downgraded (SDK below 21 or small total RAM) and whether the system reports low memory. It reads
 * both from one ActivityManager.MemoryInfo snapshot. The ActivityManager is fetched once and kept
 * in a static field, and total memory is read once when the class loads.
 */
package com.zenvelix.commonui.widget.fliggylottie;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

class DeviceUtils
{
    private static ActivityManager activityManager;
    private static long totalMemory;
    
    static {
        loadTotalMemory();
    }
    
    /**
     * Falls back to StaticContext when the given context is null. Any Throwable, such as a missing
     * service, is logged and turned into null, so callers must handle null.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo(final Context context) {
        try {
            if (DeviceUtils.activityManager == null) {
                Context c = context;
                if (context == null) {
                    c = StaticContext.getContext();
                }
                DeviceUtils.activityManager = (ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);
            }
            final ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            DeviceUtils.activityManager.getMemoryInfo(outInfo);
            return outInfo;
        }
        catch (Throwable t) {
            UniApi.getLogger().warn("DeviceUtils", t);
            return null;
        }
    }
    
    static boolean isDeviceDowngrade() {
        // Zero means the load in the static block failed or has not run, so it is retried here on
        // each call until a value is stored.
        if (DeviceUtils.totalMemory == 0L) {
            loadTotalMemory();
        }
        // An unknown total (still 0) never counts as low. For example, a totalMem of 2147483648 is
        // below the threshold and gives true, while 4294967296 gives false unless the SDK is below
        // 21.
        return Build.VERSION.SDK_INT < 21 || (DeviceUtils.totalMemory > 0L && DeviceUtils.totalMemory < 2684354560L);
    }
    
    static boolean isLowMemory(final Context context) {
        final ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        // Returns false when the memory info could not be read.
        return memoryInfo != null && memoryInfo.lowMemory;
    }
    
    private static void loadTotalMemory() {
        try {
            final ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(StaticContext.getContext());
            if (memoryInfo != null) {
                DeviceUtils.totalMemory = memoryInfo.totalMem;
            }
        }
        catch (Throwable t) {
            UniApi.getLogger().warn("DeviceUtils", t);
        }
    }
}
