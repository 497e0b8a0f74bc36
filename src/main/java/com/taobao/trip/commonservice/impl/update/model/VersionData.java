/*
 * Describes one versioned resource as a version string and a url, filled from an org.json object,
 * from two strings, or from a CheckPackageData.Data entry; type is assigned afterwards through
 * setType.
 */
package com.taobao.trip.commonservice.impl.update.model;

import org.json.JSONObject;

public class VersionData {

    public static final int TYPE_CORE = 1;
    public static final int TYPE_DATA = 2;
    public static final int TYPE_SQL = 3;
    public static final int TYPE_BUNDLE = 4;
    /**
     * Stays 0 until setType is called, and 0 matches none of the TYPE_ constants.
     */
    private int type;
    private String version;
    private String url;

    public VersionData(JSONObject json) {
        version = json.optString("ver");
        url = json.optString("url");
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public void setType(int type) {
        this.type = type;
    }

    public VersionData(String version, String url) {
        super();
        this.version = version;
        this.url = url;
    }

    public VersionData(CheckPackageData.Data sourceData) {
        this.version = sourceData.getVer();
        this.url = sourceData.getUrl();
    }

}
