package com.taobao.trip.scancode.ui.bean;

/**
 * The title above the scan viewfinder, from config: a text, or a picture of a size, and the URL a
 * tap on it opens.
 */
public class TitleConfigBean {

    private String text;
    private String picUrl;
    private int width;
    private int height;
    private String url;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
