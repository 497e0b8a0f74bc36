package com.taobao.trip.commonbusiness.ui.crosssale.model;

import java.util.List;

/**
 * The entry-style cross-sale card and its items.
 */
public class CrossMarketingCard2 {
    public String title;
    public List<CrossMarketingCardItem2> items;
}
