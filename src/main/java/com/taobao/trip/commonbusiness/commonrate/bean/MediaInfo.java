/*
 * Serializable, cloneable record of one picture or video attached to a review: url, type, capture
 * time, location text, tag ids and zoom flag. Two MediaInfo objects count as equal when their url
 * strings match, whatever their other fields hold.
 */
package com.taobao.trip.commonbusiness.commonrate.bean;

import android.util.Log;

import java.io.Serializable;

public class MediaInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 3039789805735071482L;
    private String gps_info;
    private String produce_time;
    private String tagIds;
    private int type;  //0 图片； 1 视频
    private String url;
    private int canZoom;//支持原图查看

    @Override
    protected Object clone() throws CloneNotSupportedException {
        MediaInfo mediaInfo = null;
        try {
            mediaInfo = (MediaInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            Log.w("StackTrace",e);
        }
        return mediaInfo;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediaInfo)) {
            return false;
        } else {
            MediaInfo mediaInfo = (MediaInfo) obj;
            // Compares only url, so two entries with the same url but a different type or tagIds
            // are equal, for example in List.contains or List.remove.
            return url.equals(mediaInfo.getUrl());
        }
    }

    public int getCanZoom() {
        return canZoom;
    }

    public String getGps_info() {
        return gps_info;
    }

    public String getProduce_time() {
        return produce_time;
    }

    public String getTagIds() {
        return tagIds;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setCanZoom(int canZoom) {
        this.canZoom = canZoom;
    }

    public void setGps_info(String gps_info) {
        this.gps_info = gps_info;
    }

    public void setProduce_time(String produce_time) {
        this.produce_time = produce_time;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
