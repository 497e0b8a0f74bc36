package com.uc2.crashsdk.export;

/**
 * 统计数值key
 */
public class CrashStatKey {
}
