/* Stand-in for the OSS (cloud object storage) Android SDK (outside code): see com.alibaba.sdk.android.oss.OSSService. */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;

import java.io.File;

public class NormalDataObject {
    protected final OSSService service;
    protected final OSSBucket bucket;
    protected final String objectKey;

    public NormalDataObject(OSSService service, OSSBucket bucket, String objectKey) {
        this.service = service;
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    /** The object's URL ("" when the request is not authorized); expireSeconds bounds a signed URL. */
    public String getResourceURL(String objectKey, int expireSeconds) {
        try {
            return "file://" + new File(service.authorizedBucketDir(bucket), objectKey).getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    public String getResourceURL() {
        return getResourceURL(objectKey, 0);
    }
}
