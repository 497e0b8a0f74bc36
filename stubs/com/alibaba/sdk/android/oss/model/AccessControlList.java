/* Stand-in for the OSS (cloud object storage) Android SDK (outside code): see com.alibaba.sdk.android.oss.OSSService. */
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
    PRIVATE, PUBLIC_READ, PUBLIC_READ_WRITE
}
