package com.taobao.trip.commonbusiness.commonpublisher.bean;

import java.util.List;

/**
 * The goods the user picked for a post.
 */
public class CommodityBean {
    public List<CommodityItem> selectedData;

    public static class CommodityItem {
        public String id;
        public String imageUrl;
    }
}
