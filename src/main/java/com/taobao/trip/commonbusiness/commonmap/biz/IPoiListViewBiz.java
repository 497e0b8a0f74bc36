package com.taobao.trip.commonbusiness.commonmap.biz;

/**
 * The POI list sheet of the map screen.
 */
public interface IPoiListViewBiz {
    int getCurrentMapVisableHeight();

    boolean isListDataReady();

    void refreshOpeartionBox();

    void refreshPoiListData(int since);

    void switchCardMode(String skuTitle, int position);
}
