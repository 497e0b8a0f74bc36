package com.taobao.trip.commonbusiness.commonmap.model;

import com.zenvelix.map.api.position.LatLng;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerInfoWindowData;

/**
 * A marker as a map page describes it; CommonMapUtils turns it into MarkerData and back.
 */
public class MarkerDataModel {
    public LatLng position;
    public String icon;
    public int type;
    public String mixType;
    public String title;
    public String subTitle;
    public int zIndex;
    public boolean select;
    public boolean selectCenter = true;
    public MarkerInfoWindowData infoWindow;
}
