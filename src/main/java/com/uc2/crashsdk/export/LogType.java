/*
 * Bit-mask helpers for log-type flags: merge and clear both apply the mask 0x100111, which covers
 * bits 0, 4, 8 and 20, and each isBit method tests a single mask.
 */
package com.uc2.crashsdk.export;

/**
 * 日志类型标志操作
 */
public class LogType {

    /**
     * 设置flag
     * flags, 初始的日志flag
     */
    public static int mergeFlags(int type, int flags) {
        // Masking after the OR drops stray bits from both inputs: mergeFlags(0x1000, 0x11) yields
        // 0x11.
        flags |= type;
        // 去掉不合适的type
        flags &= 0x100111;
        return flags;
    }

    public static boolean isBit20Set(int flags) {
        return (flags & 0x100000) != 0;
    }

    public static boolean isBit10Set(int flags) {
        return (flags & 0x10) != 0;
    }

    public static boolean isBit1Set(int flags) {
        return (flags & 1) != 0;
    }

    public static boolean isBit9Set(int flags) {
        return (flags & 0x100) != 0;
    }

    /**
     * flags, 初始的日志flag
     */
    public static int clearFlags(int flags, int type) {
        // 只清除合适的type
        flags &= ~(type & 0x100111);
        return flags;
    }
}
