/*
 * Collects upload statistics for one photo upload as string key/value pairs and sends them as a
 * single tracking event. Each setter returns the same instance so calls can be chained, and
 * track() sends whatever has been set so far. One monitor is meant to follow one upload, from the
 * cache check through the final result.
 */
package com.taobao.trip.commonbusiness.foam.upload;

import android.text.TextUtils;

import com.alibaba.analytics.core.network.NetworkUtil;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传统计类
 *
 */

public class UploadMonitor {
    private static final String TRACK_NAME = "ZenvelixImgUploader";
    private static final String KEY_BIZ_ID = "biz_id";
    private static final String KEY_RESULT = "result";
    private static final String KEY_ERROR_TYPE = "error_type";
    private static final String KEY_ERROR_MSG = "error_msg";
    private static final String KEY_COMPRESS_TIME = "compress_time";
    private static final String KEY_UPLOAD_TIME = "upload_time";
    private static final String KEY_TOTAL_TIME = "total_time";
    private static final String KEY_COMPRESS_PHOTO_SIZE = "compress_size";
    private static final String KEY_DEFAULT_PHOTO_SIZE = "photo_size";
    private static final String KEY_NET_STATE = "net";
    private static final String KEY_FIND_CACHE = "find_cache";

    /**
     * Holds the fields sent by track(); a field that is set twice keeps only its last value.
     */
    private Map<String, String> mDataMap = new HashMap<String, String>();

    public static UploadMonitor create() {
        return new UploadMonitor();
    }

    public UploadMonitor setBizId(String bizId) {
        // An empty or null biz id is not stored, so the event is sent without a biz_id field at
        // all.
        if (!TextUtils.isEmpty(bizId)) {
            mDataMap.put(KEY_BIZ_ID, bizId);
        }
        return this;
    }

    public UploadMonitor setCompressTime(long time) {
        mDataMap.put(KEY_COMPRESS_TIME, String.valueOf(time));
        return this;
    }

    public UploadMonitor setCompressedSize(long size) {
        mDataMap.put(KEY_COMPRESS_PHOTO_SIZE, String.valueOf(size));
        return this;
    }

    public UploadMonitor setErrorMsg(String errerMsg) {
        // HashMap accepts a null value, so a null message is stored as-is rather than rejected.
        mDataMap.put(KEY_ERROR_MSG, errerMsg);
        return this;
    }

    public UploadMonitor setErrorType(String errorType) {
        mDataMap.put(KEY_ERROR_TYPE, errorType);
        return this;
    }

    public UploadMonitor setFindCatch(boolean flags) {
        // Booleans are stored as "1" or "0", the same encoding that setResult uses.
        mDataMap.put(KEY_FIND_CACHE, flags ? "1" : "0");
        return this;
    }

    public UploadMonitor setPhotoSize(long size) {
        mDataMap.put(KEY_DEFAULT_PHOTO_SIZE, String.valueOf(size));
        return this;
    }

    public UploadMonitor setResult(boolean result) {
        mDataMap.put(KEY_RESULT, result ? "1" : "0");
        return this;
    }

    public UploadMonitor setTotalTime(long time) {
        mDataMap.put(KEY_TOTAL_TIME, String.valueOf(time));
        return this;
    }

    public UploadMonitor setUploadTime(long time) {
        mDataMap.put(KEY_UPLOAD_TIME, String.valueOf(time));
        return this;
    }

    /**
     * The network type is read at send time rather than when the monitor is created. Calling
     * track() again sends the whole accumulated map a second time.
     */
    public void track() {
        mDataMap.put(KEY_NET_STATE, NetworkUtil.getNetworkType());
        UniApi.getUserTracker().trackCommitEvent(TRACK_NAME, null, mDataMap);
    }
}
