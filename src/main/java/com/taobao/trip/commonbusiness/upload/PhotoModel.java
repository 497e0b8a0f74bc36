/*
 * Mutable Serializable record of one picture as it moves through compression and upload: the local
 * source path, the path of the compressed copy, the returned upload URL, a selection flag, and
 * loose metadata such as time, coordinates, id, name and url, all held as strings. The upload
 * helper fills uploadFilePath after compressing and later matches upload results on it to set
 * uploadUrl, so one model per compressed file keeps that match unambiguous.
 */
package com.taobao.trip.commonbusiness.upload;

import java.io.Serializable;

public class PhotoModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String originalPath;//本地原始图片路径
    private String uploadFilePath;//压缩后用于上传的文件路径
    /**
     * Starts as an empty string in the two path constructors; a non-empty value is what the upload
     * helper treats as a finished upload when building its URL summary.
     */
    private String uploadUrl;
    private String photoTime;
    private boolean isChecked;
    private String latitude;
    private String longitude;
    private String id;
    private String name;
    private String url;

    public String getLatitude() {
        return latitude;
    }





    public PhotoModel(String originalPath, boolean isChecked) {
        this.originalPath = originalPath;
        this.isChecked = isChecked;
        uploadUrl = "";
    }

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
        uploadUrl = "";
    }

    public String getLongitude() {
        return longitude;
    }





    /**
     * Leaves every field at its default, so uploadUrl is null here rather than the empty string
     * set by the other constructors.
     */
    public PhotoModel() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getPhotoTime() {
        return photoTime;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setPhotoTime(String photoTime) {
        this.photoTime = photoTime;
    }

    public void setUploadFilePath(String fileName) {
        this.uploadFilePath = fileName;
    }

    public void setUploadUrl(String url) {
        this.uploadUrl = url;
    }

}
