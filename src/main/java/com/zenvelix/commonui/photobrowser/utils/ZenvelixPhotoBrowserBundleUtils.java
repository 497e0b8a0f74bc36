/*
 * Builds the photo browser page's argument Bundle through chained setters. Each setter writes one
 * fixed key, which the reading page must look up by the same name.
 */
package com.zenvelix.commonui.photobrowser.utils;

import android.os.Bundle;

import com.zenvelix.commonui.photobrowser.bean.ZenvelixPhotoBrowserBean;

import java.util.ArrayList;

public class ZenvelixPhotoBrowserBundleUtils {


    /**
     * Values intended for setType.
     */
    public static final int TYPE_SIMPLE = 0;
    public static final int TYPE_DETAIL = 1;
    public static final int TYPE_HOTEL = 2;
    public static final int TYPE_SIMPLE_TITLE = 3;
    public static final int TYPE_DETAIL_NEW = 4;
    public static final int TYPE_MESSAGE_GOOD = 5;

    /**
     * Each builder holds one Bundle, and create returns that same instance. Setters called after
     * create therefore still change what the caller holds.
     */
    private Bundle bundle;

    public ZenvelixPhotoBrowserBundleUtils() {
        this.bundle = new Bundle();
    }

    public ZenvelixPhotoBrowserBundleUtils setDataBean(ArrayList<ZenvelixPhotoBrowserBean> dataBean) {
        // The list is stored as a Serializable, so its ZenvelixPhotoBrowserBean elements must also
        // serialize.
        this.bundle.putSerializable("data_bean", dataBean);
        return this;
    }

    public ZenvelixPhotoBrowserBundleUtils setIndex(int index) {
        this.bundle.putInt("index", index);
        return this;
    }

    public ZenvelixPhotoBrowserBundleUtils setPageName(String pagename) {
        this.bundle.putString("page_name", pagename);
        return this;
    }

    public ZenvelixPhotoBrowserBundleUtils setType(int type) {
        this.bundle.putInt("type", type);
        return this;
    }

    public ZenvelixPhotoBrowserBundleUtils setTranslucent(boolean translucent) {
        this.bundle.putBoolean("window.translucent", translucent);
        return this;
    }

    public ZenvelixPhotoBrowserBundleUtils setAdjustWidthHeight(boolean adjust) {
        this.bundle.putBoolean("adjust_width_height", adjust);
        return this;
    }

    public ZenvelixPhotoBrowserBundleUtils setLargePicTop(boolean isLargePicTop) {
        this.bundle.putBoolean("large_pic_top", isLargePicTop);
        return this;
    }

    public ZenvelixPhotoBrowserBundleUtils setDataString(String photos) {
        // Holds the photo data as one string under "photos", alongside the typed list set by
        // setDataBean.
        this.bundle.putString("photos", photos);
        return this;
    }

    public Bundle create() {
        return this.bundle;
    }
}
