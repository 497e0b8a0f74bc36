package com.uc2.crashsdk.export;

/**
 * Dump文件信息
 */
public class DumpFileInfo {
}
