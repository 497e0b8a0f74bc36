package com.taobao.trip.flutter.utils;

import android.os.Build;

/**
 * The device's processor architecture, from the ABIs it supports.
 */
public class CpuHelper {

    private static final CpuHelper INSTANCE = new CpuHelper();

    private final String[] abis = Build.SUPPORTED_ABIS;

    public static CpuHelper getInstance() {
        return INSTANCE;
    }

    public boolean isArm64() {
        return abis.length > 0 && "arm64-v8a".equals(abis[0]);
    }

    public boolean isArm32() {
        return abis.length > 0 && abis[0].startsWith("armeabi");
    }
}
