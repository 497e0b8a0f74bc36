package com.taobao.trip.commonbusiness.commonmap.biz;

import android.content.Context;

import com.zenvelix.map.api.event.TripCancelableCallback;
import com.zenvelix.map.api.position.LatLng;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;

import mivevan.android.location.LocationVO;

import java.util.List;

/**
 * What the map presenter asks of the map itself (CommonMapBiz over MapManager): markers, lines,
 * routes, camera moves and the user's location.
 */
public interface ICommonMapBiz {
    void addHighLightMarker(MarkerData markerData);

    void addJourneyMarkers(JourneyCardDataModel plans);

    void addMarkers2Map(int type);

    void drawPolyline(List<MarkerData> list);

    void drawRoute(List<MarkerData> markerList);

    MapManager getMapManger();

    PoiListViewBean.PoiListItemBean getSinglePoiInfo();

    void move2Point(LatLng position, int zoom, float bearing, TripCancelableCallback callback);

    void refreshMapData(int type, List<MarkerData> markers, boolean isCurrentType);

    void refreshMarkers(List<MarkerData> markerList, boolean needUpdateLevel);

    void removemarkers();

    void setSinglePoiItemBean(PoiListViewBean.PoiListItemBean itemBean);

    void showLocation(Context context);

    void updateLocation(Context context, LocationVO locationVO);
}
