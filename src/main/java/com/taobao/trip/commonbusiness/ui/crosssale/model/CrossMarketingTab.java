package com.taobao.trip.commonbusiness.ui.crosssale.model;

import java.util.List;

/**
 * A two-item cross-sale tab block.
 */
public class CrossMarketingTab {
    public String title;
    public List<CrossMarketingTabItem> items;
}
