package com.zenvelix.commonui.photobrowser.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * Where a tap on the browser's footer leads: a native page (with its params) or an H5 url.
 */
public class CommonuiJumpInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String jumpH5Url;
    private boolean jumpNative;
    private String jumpNativeUrl;
    private String nativeVersion;
    private String pageName;
    private Map<String, Object> params;

    public String getJumpH5Url() {
        return jumpH5Url;
    }

    public void setJumpH5Url(String jumpH5Url) {
        this.jumpH5Url = jumpH5Url;
    }

    public boolean isJumpNative() {
        return jumpNative;
    }

    public void setJumpNative(boolean jumpNative) {
        this.jumpNative = jumpNative;
    }

    public String getJumpNativeUrl() {
        return jumpNativeUrl;
    }

    public void setJumpNativeUrl(String jumpNativeUrl) {
        this.jumpNativeUrl = jumpNativeUrl;
    }

    public String getNativeVersion() {
        return nativeVersion;
    }

    public void setNativeVersion(String nativeVersion) {
        this.nativeVersion = nativeVersion;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
