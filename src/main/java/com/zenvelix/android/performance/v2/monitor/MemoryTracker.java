package com.zenvelix.android.performance.v2.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import mivevan.android.context.StaticContext;

/** Reads the memory figures, each as {total, used} (PSS as {dalvik, native, total}), in KB. */
public class MemoryTracker {
    public long[] getDeviceMem() {
        ActivityManager am = (ActivityManager) StaticContext.context().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return new long[]{info.totalMem / 1024, (info.totalMem - info.availMem) / 1024};
    }

    public long[] getHeapJVM() {
        Runtime runtime = Runtime.getRuntime();
        return new long[]{runtime.maxMemory() / 1024, (runtime.totalMemory() - runtime.freeMemory()) / 1024};
    }

    public long[] getHeapNative() {
        return new long[]{Debug.getNativeHeapSize() / 1024, Debug.getNativeHeapAllocatedSize() / 1024};
    }

    public long[] getPSS(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
        if (infos == null || infos.length == 0 || infos[0] == null) {
            return new long[]{0, 0, 0};
        }
        return new long[]{infos[0].dalvikPss, infos[0].nativePss, infos[0].getTotalPss()};
    }
}
