/*
 * Holds the file path, file type and key for one upload and hands them to the uploader library
 * through IUploaderTask. The setters are package-private, so only classes in this package fill a
 * task. The file path can be replaced after the task is created, for example with a compressed
 * copy, while the key keeps whatever value was set first.
 */
package com.taobao.trip.commonbusiness.foam.upload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uploader.export.IUploaderTask;

import java.util.Map;

/**
 * 上传Task
 *
 */
public class PhotoTask implements IUploaderTask {
    private static final String DEFAULT_FILE_TYPE = ".jpg";
    private static final String MtopUploadBiz = "alitrip";
    @NonNull
    private String filePath;
    @NonNull
    private String fileType = DEFAULT_FILE_TYPE;
    private Map<String, String> metaInfo;
    private String key;


    @NonNull
    @Override
    public String getFilePath() {
        return filePath;
    }

    @NonNull
    @Override
    public String getFileType() {
        return fileType;
    }

    @NonNull
    @Override
    public final String getBizType() {
        // Declared final, so every subclass reports the same fixed business type to the uploader.
        return MtopUploadBiz;
    }

    @Nullable
    @Override
    public Map<String, String> getMetaInfo() {
        return null;
    }

    public String getKey() {
        return key;
    }

    void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    void setFileType(String fileType) {
        this.fileType = fileType;
    }

    void setKey(String key) {
        this.key = key;
    }

    void setMetaInfo(Map<String, String> metaInfo) {
        this.metaInfo = metaInfo;
    }

}
