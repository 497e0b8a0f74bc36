/*
 * Samples device, JVM heap, native heap and PSS memory through a MemoryTracker and turns them into
 * coarse levels, and it gates deferred work on configured JVM-heap thresholds. The singleton
 * creates one MemoryInfo lazily, and every getMemoryInfo call overwrites it, so all callers see
 * the latest snapshot through the same object. isTaskCanPerform calls getMemoryInfo and compares
 * the JVM figures with the "threshold" and "thresholdPercent" entries of the config center's
 * memory config.
 */
package com.zenvelix.android.performance.v2.monitor;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.zenvelix.android.performance.PagePerformanceKit;

import mivevan.android.context.StaticContext;

import java.util.HashMap;

public class MemoryMonitor {

    private static class SingletonHolder {
        private static final MemoryMonitor instance = new MemoryMonitor();
    }

    private MemoryTracker memoryTracker = null;

    private MemoryInfo memoryInfo = null;

    private MemoryMonitor() {}

    /**
     * Returns the index of the first specLevel entry that val reaches, so thresholds are listed
     * from high to low. If val reaches none of them, it returns specLevel.length for a
     * non-negative val and -1 otherwise, and a val of -1 passes straight through. For example,
     * toLevel(55, 70, 50, 30) returns 1, toLevel(80, 70, 50, 30) returns 0 and toLevel(10, 70, 50,
     * 30) returns 3.
     */
    private int toLevel(int val, int... specLevel) {
        if (-1 == val) {
            return -1;
        }
        int i = 0;
        for (i = 0; i < specLevel.length; ++i) {
            if (val < specLevel[i]) {
                continue;
            }
            break;
        }
        // no level matched
        if (i == specLevel.length) {
            i = -1;
        }
        if (i == -1 && val >= 0) {
            //大于最大区分等级，返回最大区分等级
            return specLevel.length;
        }
        return i;
    }

    public static MemoryMonitor getInstance() {
        return SingletonHolder.instance;
    }

    public MemoryInfo getMemoryInfo() {
        Context app = StaticContext.context();
        // Without an application context, a new, unfilled MemoryInfo is returned and the shared
        // one is left untouched.
        if (null == app) {
            return new MemoryInfo();
        }
        if (null == memoryInfo) {
            memoryInfo = new MemoryInfo();
            memoryTracker = new MemoryTracker();
        }
        try {
            long[] deviceMem = memoryTracker.getDeviceMem();
            memoryInfo.deviceTotalMemory = deviceMem[0];
            memoryInfo.deviceUsedMemory = deviceMem[1];

            long[] jvmHeap = memoryTracker.getHeapJVM();
            memoryInfo.jvmTotalMemory = jvmHeap[0];
            memoryInfo.jvmUsedMemory = jvmHeap[1];

            // Stays -1 when the total is 0, which avoids dividing by zero; 100 - (-1) = 101 is
            // then passed below, and that maps to level 0.
            int jvmHeapUsedPer = -1;
            if (0 != jvmHeap[0]) {
                //计算JVM占比
                jvmHeapUsedPer = (int) (jvmHeap[1] * 100.0 / jvmHeap[0]);
            }

            long[] nativeHeap = memoryTracker.getHeapNative();
            memoryInfo.nativeTotalMemory = nativeHeap[0];
            memoryInfo.nativeUsedMemory = nativeHeap[1];

            int nativeHeapUsedPer = -1;
            if (0 != nativeHeap[0]) {
                //计算Native 占比
                nativeHeapUsedPer = (int) (nativeHeap[1] * 100.0 / nativeHeap[0]);
            }
            //计算pss的值
            long[] pssMem = memoryTracker.getPSS(StaticContext.context(), Process.myPid());

            memoryInfo.dalvikPSSMemory = pssMem[0];
            memoryInfo.nativePSSMemory = pssMem[1];
            memoryInfo.totalPSSMemory = pssMem[2];

            //deviceTotalMemory
            memoryInfo.deviceLevel = toLevel((int) memoryInfo.deviceTotalMemory, 5 * 1024 * 1024, 2621440);

            // jvm heap
            int jvmHeapAvaliablePer = toLevel(100 - jvmHeapUsedPer, 70, 50, 30);
            int nativeHeapAvaliablePer = toLevel(100 - nativeHeapUsedPer, 60, 40, 20);
            // Averages the two availability levels and rounds half up: levels 1 and 2 give 1.5,
            // which Math.round turns into 2.
            memoryInfo.runtimeLevel = Math.round((jvmHeapAvaliablePer + nativeHeapAvaliablePer) / 2.0f);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return memoryInfo;
    }

    /**
     * Checks the current JVM heap state against the configured thresholds.
     */
    public boolean isTaskCanPerform() {

        // 阈值拿出来做成配置的
        HashMap<String, Double> memoryConfig = PagePerformanceKit.getInstance().getConfigCenter().getMemoryConfig();

        MemoryInfo memoryInfo = getInstance().getMemoryInfo();
        long jvmHeapTotal = memoryInfo.jvmTotalMemory;
        long jvmHeapUsed = memoryInfo.jvmUsedMemory;

        long jvmAvailableMemeory = jvmHeapTotal - jvmHeapUsed;
        // This is a fraction from 0 to 1, not a percentage, so thresholdPercent is read on the
        // same scale; when both the total and the used value are 0, this is NaN.
        float jvmMemPercent = jvmHeapUsed * 1.0f / jvmHeapTotal;
        // Passes only when available memory is at least threshold and the used fraction is at most
        // thresholdPercent. Both keys must be present, because a missing one unboxes null and
        // throws. Because the tests are written as negated comparisons, a NaN fraction fails
        // neither of them. Example: threshold 1000, total 4000 and used 2000 give 2000 available
        // and 0.5 used, which passes with thresholdPercent 0.8.
        if (!(memoryConfig.get("threshold") > jvmAvailableMemeory)
                && !(memoryConfig.get("thresholdPercent") < jvmMemPercent)) {
            Log.e("PerfMemMonitor", "isTaskCanPerform[true] >> available memory is " + jvmAvailableMemeory
                    + ", memoryThreshold is " + memoryConfig.get("threshold")
                    + " , thresholdPercent is " + memoryConfig.get("thresholdPercent"));
            return true;
        }

        Log.e("PerfMemMonitor", "isTaskCanPerform[false] >> available memory is " + jvmAvailableMemeory
                + ", memoryThreshold is " + memoryConfig.get("threshold")
                + " , thresholdPercent is " + memoryConfig.get("thresholdPercent"));
        return false;
    }
}
