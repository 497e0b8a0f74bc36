/*
 * Carries the settings of a rating view: a business type chosen from the two constants, a page
 * name, a tracking value and three display flags. Most setters return this so they can be chained,
 * e.g. new RateConfigModel().setBizType(TYPE_HOTEL).setShowRateEntrance(true) yields bizType 2
 * with the entrance shown; setPageName returns void and so must be called on its own.
 */
package com.taobao.trip.commonbusiness.commonrate.model;

import java.io.Serializable;

public class RateConfigModel implements Serializable {
    /**
     * TYPE_HOTEL (2) and TYPE_POI (1) are the values named for bizType, but setBizType stores any
     * int without checking it against them.
     */
    public static final int TYPE_HOTEL = 2;
    public static final int TYPE_POI = 1;
    private static final long serialVersionUID = -1351985899477527976L;
    private int bizType;
    private boolean needHideFoldEntrance;
    private String pageName;
    private boolean showFilterAndRankWidget;
    private boolean showRateEntrance;
    private String spmB;

    /**
     * The defaults are bizType TYPE_POI and both display flags off. needHideFoldEntrance is
     * left at false by Java's default.
     */
    public RateConfigModel() {
        this.showRateEntrance = false;
        this.showFilterAndRankWidget = false;
        this.bizType = TYPE_POI;
    }

    public int getBizType() {
        return this.bizType;
    }

    public String getPageName() {
        return this.pageName;
    }

    public String getSpmB() {
        return this.spmB;
    }

    public boolean isNeedHideFoldEntrance() {
        return this.needHideFoldEntrance;
    }

    public boolean isShowFilterAndRankWidget() {
        return this.showFilterAndRankWidget;
    }

    public boolean isShowRateEntrance() {
        return this.showRateEntrance;
    }

    public RateConfigModel setBizType(int bizType) {
        this.bizType = bizType;
        return this;
    }

    public RateConfigModel setNeedHideFoldEntrance(boolean needHideFoldEntrance) {
        this.needHideFoldEntrance = needHideFoldEntrance;
        return this;
    }

    /**
     * Unlike the other setters this returns void, so it cannot sit inside a chain; call it as a
     * separate statement.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public RateConfigModel setShowFilterAndRankWidget(boolean showFilterAndRankWidget) {
        this.showFilterAndRankWidget = showFilterAndRankWidget;
        return this;
    }

    public RateConfigModel setShowRateEntrance(boolean showRateEntrance) {
        this.showRateEntrance = showRateEntrance;
        return this;
    }

    public RateConfigModel setSpmB(String spmB) {
        this.spmB = spmB;
        return this;
    }
}
