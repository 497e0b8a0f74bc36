/*
 * Describes where a tapped item navigates: a native page given by a page name and optional params,
 * a native URL, or an H5 URL. getJumpInfoUrl picks the target according to the jumpNative flag and
 * returns an empty string when nothing fits. The setters for the URLs, the native flag and the
 * version return this for chaining; setPageName and setParams return nothing.
 */
package com.taobao.trip.commonbusiness.commonmap.model.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Map;

/**
 * 跳转信息类
 */
public class TripJumpInfo implements Serializable {
    /**
     * Fixed so serialized instances stay compatible as long as the field layout is unchanged.
     */
    private static final long serialVersionUID = -1444020270098510356L;
    public int index;
    private String jumpH5Url;
    private String jumpNativeUrl;
    private String nativeVersion;
    private boolean jumpNative;
    private String pageName;

    private Map<String, Object> params;

    public String getJumpH5Url() {
        if (!TextUtils.isEmpty(jumpH5Url) && !jumpH5Url.startsWith("http")) {
            jumpH5Url = "https://" + jumpH5Url;
        }
        return jumpH5Url;
    }

    public String getJumpInfoUrl() {
        // Returned unchanged when no branch finds a target.
        String jumpUrl = "";
        if (isJumpNative()) {
            if (!TextUtils.isEmpty(getPageName()) && null == getParams()) {
                jumpUrl = "page://" + getPageName();
            } else if (isJumpNative() && !TextUtils.isEmpty(getPageName()) && null != getParams()) {
                jumpUrl = "page://" + getPageName() + "?params=" + JSON.toJSONString(getParams());
            } else if (!TextUtils.isEmpty(getJumpNativeUrl())) {
                jumpUrl = getJumpNativeUrl();
            }
        } else {
            // Calls getJumpH5Url, which also normalizes the stored field as a side effect.
            if (!TextUtils.isEmpty(getJumpH5Url())) {
                jumpUrl = getJumpH5Url();
            }
        }
        return jumpUrl;
    }

    public String getJumpNativeUrl() {
        return jumpNativeUrl;
    }

    public String getNativeVersion() {
        return nativeVersion;
    }

    public String getPageName() {
        return pageName;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public boolean isJumpNative() {
        return jumpNative;
    }

    public TripJumpInfo setJumpH5Url(String jumpH5Url) {
        this.jumpH5Url = jumpH5Url;
        return this;
    }

    public TripJumpInfo setJumpNative(boolean jumpNative) {
        this.jumpNative = jumpNative;
        return this;
    }

    public TripJumpInfo setJumpNativeUrl(String jumpNativeUrl) {
        this.jumpNativeUrl = jumpNativeUrl;
        return this;
    }

    public TripJumpInfo setNativeVersion(String nativeVersion) {
        this.nativeVersion = nativeVersion;
        return this;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * Nested data holder for item, tab and business-type ids plus a POI string; no method of the
     * outer class reads it.
     */
    public static class JumpInfoParams implements Serializable {
        public ExtraInfo extraInfo;

        public String itemId;
        public String tabId;
        public String bizType;

        public static class ExtraInfo implements Serializable {
            public String poi;
        }
    }
}
