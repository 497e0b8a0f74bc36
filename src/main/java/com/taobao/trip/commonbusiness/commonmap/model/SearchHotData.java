package com.taobao.trip.commonbusiness.commonmap.model;

/**
 * A suggested place of the map search; isHot marks the highlighted ones.
 */
public class SearchHotData {
    public String name;
    public String destId;
    public String poiId;
    public String isAbroad;
    public boolean isHot;
}
