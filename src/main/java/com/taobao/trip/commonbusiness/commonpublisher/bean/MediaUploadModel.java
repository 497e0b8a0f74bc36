package com.taobao.trip.commonbusiness.commonpublisher.bean;

import com.taobao.trip.commonbusiness.commonpublisher.biz.VideoTask;
import com.taobao.trip.commonbusiness.foam.upload.PhotoTask;

/**
 * One picture or video of the media grid and the state of its upload. type is 17 for a picture
 * and 18 for a video (the adapters' TYPE_PICTURE and TYPE_VIDEO); state and progress come from
 * the uploader's callbacks.
 */
public class MediaUploadModel {
    public int type;
    public int state;
    public int progress;
    public String localFilePath;
    public String uploadedUrl;
    public String width;
    public String height;
    public String videoPath;
    public String videoUri;
    public String videoRecordTime;
    public String recordTime;
    public String uploadedVideoUrl;
    public String mediaCloudFileId;
    public PhotoTask photoTask;
    public VideoTask videoTask;

    public MediaUploadModel() {
    }

    public MediaUploadModel(String localFilePath) {
        this.localFilePath = localFilePath;
    }
}
