package com.taobao.trip.commonservice.utils.oss;

/**
 * Hears how one OSS upload or download goes: its progress, then success (object key, bucket host,
 * bucket name) or failure (object key, message).
 */
public interface OssUploadCallBack {
    void onSuccess(String objectKey, String host, String bucketName);

    void onFailure(String objectKey, String message);

    void onProgress(String objectKey, int currentSize, int totalSize);
}
