/*
 * Describes one photo or video picked from the device: its URLs, size, duration, cover image,
 * location and capture time, dimensions and tag ids. The media type starts as the photo constant
 * unless set. The public isChecked and order fields carry selection state that adapters change
 * directly. compareTo sorts by order, while equals and hashCode identify an item by its url, or by
 * videoURL when url is empty.
 */
package com.zenvelix.picturecomment.data;

import android.text.TextUtils;
import android.util.Log;

import com.zenvelix.photoselect.util.MediaConstant;

import java.io.Serializable;

public class MediaInfo implements Serializable, Cloneable, Comparable {

    private static final long serialVersionUID = 8180545313420261418L;

    private int type;

    private String url;

    private String videoURL;

    private int canZoom;

    private long mSize;
    /**
     * Duration in milliseconds; the video adapter divides it by 1000 to check second limits.
     */
    private int mDuration;
    private String coverImage;
    private String mediaType = MediaConstant.MEDIA_PHOTO;

    private String gps_info;
    private String produce_time;

    private long height;
    private long width;
    private String tagIds;
    private int videoId;//视频id
    private String videoRecordTime;


    public int getCanZoom() {
        return canZoom;
    }

    public void setCanZoom(int canZoom) {
        this.canZoom = canZoom;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getVideoId() {
        return videoId;
    }

    public MediaInfo() {

    }


    /**
     * Shallow copy via Object.clone; because the class is Cloneable the catch path cannot be
     * reached, and it would return null.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        MediaInfo o = null;
        try {
            o = (MediaInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            Log.w("StackTrace", e);
        }
        return o;
    }

    public MediaInfo(String url) {
        this.url = url;
    }

    /**
     * Selection state set directly by adapters; order and pageOrder default to -1 until assigned.
     */
    public boolean isChecked = false;
    public int order = -1;
    public int pageOrder = -1;

    public String getGps_info() {
        return gps_info;
    }

    public void setGps_info(String gps_info) {
        this.gps_info = gps_info;
    }

    public String getProduce_time() {
        return produce_time;
    }

    public void setProduce_time(String produce_time) {
        this.produce_time = produce_time;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public String getTagIds() {
        return tagIds;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    /**
     * Sorts by ascending order. Equal orders give 0; a null argument gives
     * -1.
     */
    @Override
    public int compareTo(Object another) {
        if (another == null)
            return -1;
        // Throws ClassCastException for an argument that is not a MediaInfo.
        int otherOrder = ((MediaInfo)another).order;
        return order < otherOrder ? -1 : (order == otherOrder ? 0 : 1);
    }

    /**
     * Compares by url when this item has a non-empty one, otherwise by videoURL; when both are
     * empty, equals returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediaInfo))
            return false;
        MediaInfo other = (MediaInfo)obj;
        if (!TextUtils.isEmpty(url)){
            return url.equals(other.getUrl());
        }else if (!TextUtils.isEmpty(videoURL)){
            return videoURL.equals(other.getVideoURL());
        }else {
            return false;
        }
    }

    /**
     * Hashes the same field that equals compares, so equal items share a hash; an item with
     * neither URL falls back to its identity hash.
     */
    @Override
    public int hashCode() {
        if (!TextUtils.isEmpty(url)){
            return url.hashCode();
        }else if (!TextUtils.isEmpty(videoURL)){
            return videoURL.hashCode();
        }else {
            return System.identityHashCode(this);
        }
    }
}
