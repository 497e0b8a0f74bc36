package com.taobao.trip.flutter.utils;

import android.os.Build;

/**
 * The CPU architecture the app runs on, from the ABIs the device supports.
 */
public class CpuHelper {

    private static volatile CpuHelper instance;

    private final boolean arm32;
    private final boolean arm64;

    private CpuHelper() {
        String[] abis = Build.SUPPORTED_ABIS != null ? Build.SUPPORTED_ABIS : new String[0];
        String primary = abis.length > 0 ? abis[0] : "";
        arm64 = "arm64-v8a".equals(primary);
        arm32 = primary.startsWith("armeabi");
    }

    public static CpuHelper getInstance() {
        if (instance == null) {
            synchronized (CpuHelper.class) {
                if (instance == null) {
                    instance = new CpuHelper();
                }
            }
        }
        return instance;
    }

    public boolean isArm32() {
        return arm32;
    }

    public boolean isArm64() {
        return arm64;
    }
}
