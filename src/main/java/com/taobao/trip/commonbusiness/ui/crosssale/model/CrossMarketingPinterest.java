package com.taobao.trip.commonbusiness.ui.crosssale.model;

import java.util.List;

/**
 * A waterfall block of cross-sale items.
 */
public class CrossMarketingPinterest {
    public String title;
    public List<CrossMarketingPinterestItem> items;
}
