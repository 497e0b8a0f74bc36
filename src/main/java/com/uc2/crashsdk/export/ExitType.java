package com.uc2.crashsdk.export;

/**
 * 退出类型
 */
public class ExitType {
}
