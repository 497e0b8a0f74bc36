package com.taobao.trip.commonbusiness.ui.crosssale.model;

import java.util.List;

/**
 * A cross-sale card block: a title, a "more" link and its items.
 */
public class CrossMarketingCard {
    public String title;
    public String moreText;
    public String moreLink;
    public String actionParam;
    public String trackName;
    public String trackArgs;
    public List<CrossMarketingCardItem> items;
}
