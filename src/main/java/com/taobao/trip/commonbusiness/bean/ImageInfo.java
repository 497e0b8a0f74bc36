package com.taobao.trip.commonbusiness.bean;

import java.io.Serializable;

/**
 * The pixel size of a remote image.
 */
public class ImageInfo implements Serializable {
    public int width;
    public int height;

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
}
