package com.uc2.crashsdk.export;

/**
 * 自定义日志信息
 */
public class CustomLogInfo {
}
