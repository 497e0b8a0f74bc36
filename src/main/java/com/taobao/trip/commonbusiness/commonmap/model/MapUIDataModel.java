package com.taobao.trip.commonbusiness.commonmap.model;

import com.taobao.trip.commonbusiness.commonmap.model.base.PoiMapMarkerListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the map screen shows, one entry per tab: the tab bar, each tab's POI list and each tab's
 * markers.
 */
public class MapUIDataModel {
    public BottomTabBarBean bottomTabBarData;
    public ArrayList<PoiListViewBean> poiListViewBeanList;
    public ArrayList<PoiMapMarkerListInfo> poiMapMarkerList;
}
