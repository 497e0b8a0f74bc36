/* Stand-in for the OSS (cloud object storage) Android SDK (outside code): see com.alibaba.sdk.android.oss.OSSService. */
package com.alibaba.sdk.android.dpa.util;

public class DpaLog {
    private static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }
}
