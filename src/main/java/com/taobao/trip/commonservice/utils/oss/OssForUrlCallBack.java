package com.taobao.trip.commonservice.utils.oss;

/**
 * Like OssUploadCallBack, and success also hands on the uploaded object's resource url.
 */
public interface OssForUrlCallBack {
    void onProgress(String objectKey, int currentSize, int totalSize);

    void onSuccess(String objectKey, String eTag, String fileId, String resourceUrl);

    void onFailure(String objectKey, String message);
}
