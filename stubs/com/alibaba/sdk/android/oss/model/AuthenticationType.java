/* Stand-in for the OSS (cloud object storage) Android SDK (outside code): see com.alibaba.sdk.android.oss.OSSService. */
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {
    ORIGIN_AKSK, TOKEN, FEDERATION_TOKEN
}
