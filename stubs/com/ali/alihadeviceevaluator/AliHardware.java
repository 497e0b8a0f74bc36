/*
 * Stand-in for the device evaluator (com.ali.alihadeviceevaluator): getDeviceScore() is the device's
 * score (0-100), estimated here from the processor count and the memory the VM may use.
 */
package com.ali.alihadeviceevaluator;

public class AliHardware {
    public static float getDeviceScore() {
        int cores = Runtime.getRuntime().availableProcessors();
        long maxMemoryMb = Runtime.getRuntime().maxMemory() / (1024 * 1024);
        float score = 30 + Math.min(cores, 8) * 5 + Math.min(maxMemoryMb, 512) / 16f;
        return Math.min(score, 100);
    }
}
