/* Stand-in for the OSS (cloud object storage) Android SDK (outside code): see com.alibaba.sdk.android.oss.OSSService. */
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {
    private static final OSSService SERVICE = new OSSService();

    public static OSSService getService() {
        return SERVICE;
    }
}
