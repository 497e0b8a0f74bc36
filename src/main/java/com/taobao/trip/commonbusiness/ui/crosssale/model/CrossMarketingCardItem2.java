package com.taobao.trip.commonbusiness.ui.crosssale.model;

/**
 * One item of the entry-style cross-sale card.
 */
public class CrossMarketingCardItem2 {
    public String title;
    public String subTitle;
    public String text;
    public String picUrl;
    public String link;
    public String nativeLink;
    public String actionParam;
    public String trackName;
    public String trackArgs;
}
