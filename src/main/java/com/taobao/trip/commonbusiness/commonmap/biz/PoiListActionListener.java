package com.taobao.trip.commonbusiness.commonmap.biz;

import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;

/**
 * A row of the POI list was tapped, or the list sheet changed state (collapsed, half, expanded).
 */
public interface PoiListActionListener {
    void onListViewItemClick(PoiListViewBean.PoiListItemBean item);

    void onListStateChange(int state);
}
