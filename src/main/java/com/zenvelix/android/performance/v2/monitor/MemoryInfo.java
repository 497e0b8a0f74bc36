package com.zenvelix.android.performance.v2.monitor;

/** Memory figures in KB, and the device and runtime levels worked out from them. */
public class MemoryInfo {
    public long deviceTotalMemory;
    public long deviceUsedMemory;
    public long jvmTotalMemory;
    public long jvmUsedMemory;
    public long nativeTotalMemory;
    public long nativeUsedMemory;
    public long dalvikPSSMemory;
    public long nativePSSMemory;
    public long totalPSSMemory;
    public int deviceLevel;
    public int runtimeLevel;
}
