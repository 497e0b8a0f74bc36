/*
 * Holds one review tab as a serializable bean of eight string fields (id, code, name, detail,
 * type, attitude, a tracking value and a click marker), with accessors that only read or write
 * them and no parsing or checks.
 */
package com.taobao.trip.commonbusiness.commonrate.bean;

import java.io.Serializable;

public class TabInfoItem implements Serializable {
    private static final long serialVersionUID = -5437010648115749712L;
    private String attitude;
    /**
     * A string, not a boolean; this class never parses it, so callers must compare the text
     * themselves and handle null.
     */
    private String isClick;
    private String tabCode;
    private String tabDetail;
    private String tabId;
    private String tabName;
    /**
     * Stored as given and returned unchanged; nothing here builds or validates the tracking text.
     */
    private String tabTrack;
    private String type;

    public String getAttitude() {
        return this.attitude;
    }

    public String getIsClick() {
        return this.isClick;
    }

    public String getTabCode() {
        return this.tabCode;
    }

    public String getTabDetail() {
        return this.tabDetail;
    }

    public String getTabId() {
        return this.tabId;
    }

    public String getTabName() {
        return this.tabName;
    }

    public String getTabTrack() {
        return this.tabTrack;
    }

    public String getType() {
        return this.type;
    }

    public void setAttitude(String attitude) {
        this.attitude = attitude;
    }

    public void setIsClick(String isClick) {
        this.isClick = isClick;
    }

    public void setTabCode(String tabCode) {
        this.tabCode = tabCode;
    }

    public void setTabDetail(String tabDetail) {
        this.tabDetail = tabDetail;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setTabTrack(String tabTrack) {
        this.tabTrack = tabTrack;
    }

    public void setType(String type) {
        this.type = type;
    }
}
