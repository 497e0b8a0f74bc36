/*
 * Describes one file for the uploader service: its path, a file type that falls back to ".mp4"
 * when none is set, a fixed business type, a caller key, and no metadata map.
 */
package com.taobao.trip.commonbusiness.commonpublisher.biz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uploader.export.IUploaderTask;

import java.util.Map;

public class VideoTask implements IUploaderTask {
    private String filePath;
    private String fileType;
    private String key;
    private static final String DEFAULT_FILE_TYPE = ".mp4";
    private static final String MtopUploadBiz = "wantu_alitrip";

    @NonNull
    @Override
    public String getFilePath() {
        return filePath;
    }

    @NonNull
    @Override
    public String getFileType() {
        // Only null falls back to ".mp4"; an empty string is returned as is. VideoUploader passes
        // the extension without its dot, for example "mp4" for "a.mp4".
        return fileType == null ? DEFAULT_FILE_TYPE : fileType;
    }

    @NonNull
    @Override
    public String getBizType() {
        return MtopUploadBiz;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Nullable
    @Override
    public Map<String, String> getMetaInfo() {
        return null;
    }
}
