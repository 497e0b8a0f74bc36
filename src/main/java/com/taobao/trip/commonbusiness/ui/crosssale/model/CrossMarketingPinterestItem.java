package com.taobao.trip.commonbusiness.ui.crosssale.model;

/**
 * One item of the waterfall block.
 */
public class CrossMarketingPinterestItem {
    public String title;
    public String summary;
    public String text;
    public String price;
    public String location;
    public String picUrl;
    public String link;
    public String nativeLink;
    public String actionParam;
    public String trackName;
    public String trackArgs;
}
