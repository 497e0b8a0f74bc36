/* Stand-in for the OSS (cloud object storage) Android SDK (outside code): see com.alibaba.sdk.android.oss.OSSService. */
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {
    private final String bucketName;
    private final String hostId;
    private String cdnAccelerateHostId;

    public OSSBucket(String bucketName, String hostId) {
        this.bucketName = bucketName;
        this.hostId = hostId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getBucketHostId() {
        return hostId;
    }

    public void setCdnAccelerateHostId(String hostId) {
        this.cdnAccelerateHostId = hostId;
    }
}
