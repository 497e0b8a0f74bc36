package com.taobao.trip.commonbusiness.ui.crosssale.model;

/**
 * One item of the tab block.
 */
public class CrossMarketingTabItem {
    public String title;
    public String text;
    public String picUrl;
    public String link;
    public String nativeLink;
    public String actionParam;
    public String trackName;
    public String trackArgs;
    public String uvTrackName;
}
