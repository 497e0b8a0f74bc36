package com.taobao.trip.commonbusiness.ui.crosssale.model;

/**
 * One item of a cross-sale card; nativeLink is opened before link.
 */
public class CrossMarketingCardItem {
    public String title;
    public String subTitle;
    public String picUrl;
    public String recommendReason;
    public String link;
    public String nativeLink;
    public String actionParam;
    public String trackName;
    public String trackArgs;
    public String uvTrackName;
}
