/*
 * Groups the markers shown in the list below the map with a type string and a list view-holder
 * style code; it has no logic beyond plain accessors.
 */
package com.taobao.trip.commonbusiness.commonmap.model.base;

import java.io.Serializable;
import java.util.List;

/**
 * 地图页下方列表数据
 */
public class PoiMapMarkerListInfo implements Serializable {
    private String type;
    /**
     * Null until setImageList is called.
     */
    private List<MarkerData> imageList;
    // 列表样式
    public int listViewHolderType;

    public List<MarkerData> getImageList() {
        return imageList;
    }

    public String getType() {
        return type;
    }
    public void setImageList(List<MarkerData> imageList) {
        this.imageList = imageList;
    }


    public void setType(String type) {
        this.type = type;
    }
}
