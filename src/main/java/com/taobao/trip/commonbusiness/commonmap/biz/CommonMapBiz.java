/*
 * Keeps marker data for a map screen and drives a MapManager with it. refreshMapData stores a copy
 * of each type's markers in a map keyed by type and redraws only when that type is current, and
 * addMarkers2Map later switches the map to a stored type. Journey plans are converted to markers
 * on a background executor, then drawn with connecting lines on the main thread. The remaining
 * methods pass straight through to the MapManager, some checking for a null manager and some not.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenvelix.map.api.event.TripCancelableCallback;
import com.zenvelix.map.api.position.LatLng;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapJourneyUtils;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import mivevan.android.executor.GlobalExecutorService;

import mivevan.android.location.LocationVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CommonMapBiz implements ICommonMapBiz {

    private HashMap<Integer, ArrayList<MarkerData>> mMarkersMap;
    private ArrayList<MarkerData> mMarkerDataList;
    private MapManager mMapManager;
    private PoiListViewBean.PoiListItemBean mSinglePoiItemBean;
    private Set<MarkerData> markerDataSet;

    public static final String TAG = "CommonMapBiz";

    /**
     * Top and bottom offsets passed with journey markers to updateLevel. They are public and
     * non-final, so other code can change them before a journey is loaded.
     */
    public static int JOURNEY_CARD_MARKER_TOP_OFFSET = 130;

    public static int JOURNEY_CARD_MARKER_BOTTOM_OFFSET = 320;

    public CommonMapBiz(MapManager mapManager) {
        mMapManager = mapManager;
    }

    private void loadJourneyMarkers(final JourneyCardDataModel journeyPlans) {
        if (null == journeyPlans) {
            return;
        }

        // Conversion runs off the main thread. Any exception is printed and leaves the result
        // null, and that null is still posted on to the map manager.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                List<MarkerData> finalMarkerData = null;
                try {
                    finalMarkerData = CommonMapJourneyUtils.convertJourneyData(journeyPlans);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A final copy is needed because the anonymous Runnable below can capture only
                // effectively final locals, and finalMarkerData is assigned twice.
                final List<MarkerData> finalMarkerData1 = finalMarkerData;

                // Marker and camera updates are posted to the main looper because view work
                // belongs on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mMapManager.addMarkersWithLine(finalMarkerData1);
                        mMapManager.updateLevel(finalMarkerData1, JOURNEY_CARD_MARKER_TOP_OFFSET, JOURNEY_CARD_MARKER_BOTTOM_OFFSET);
                    }
                });
            }
        });
    }

    @Override
    public void addHighLightMarker(MarkerData markerData) {
        if(null != mMapManager && mMapManager.isMapInited()) {
            mMapManager.addHigLightMarker(markerData);
        }
    }

    @Override
    public void addJourneyMarkers(JourneyCardDataModel plans) {
        loadJourneyMarkers(plans);
    }

    @Override
    public void addMarkers2Map(int type) {
        if (mMarkersMap == null || mMapManager == null) return;
        // A type never stored through refreshMapData yields null here, which is handed to the
        // manager as is. All existing markers are removed first either way.
        ArrayList<MarkerData> markerDataList = mMarkersMap.get(type);
        mMapManager.removeAllMarkers();
        mMapManager.addMarkers(markerDataList);
        mMapManager.updateLevel(markerDataList);
    }

    /**
     * 划线
     *
     * @param list
     */
    @Override
    public void drawPolyline(List<MarkerData> list) {
        if (mMapManager != null) {
            mMapManager.drawPolyline(list);
        }
    }

    @Override
    public void drawRoute(List<MarkerData> markerList) {
        if (mMapManager != null) {
            mMapManager.drawRoute(markerList, null, null);
        }
    }

    @Override
    public MapManager getMapManger() {
        return mMapManager;
    }

    @Override
    public PoiListViewBean.PoiListItemBean getSinglePoiInfo() {
        return mSinglePoiItemBean;
    }

    @Override
    public void move2Point(LatLng position, int zoom, float bearing, TripCancelableCallback callback) {
        mMapManager.moveToPoint(position, zoom, bearing, callback);
    }

    /**
     * 更新map数据，并按type更新mMarkersMap
     *
     * @param type
     * @param markers
     */
    @Override
    public void refreshMapData(int type, List<MarkerData> markers, boolean isCurrentType) {
        // An empty or null list clears markers from the map but leaves any list stored earlier for
        // this type untouched.
        if (CollectionUtils.isEmpty(markers)) {
            mMapManager.removeMarkers();
            return;
        }
        // each type keeps its own list in mMarkersMap
        mMarkerDataList = new ArrayList<MarkerData>();
        mMarkerDataList.addAll(markers);
        if (mMarkersMap == null) {
            mMarkersMap = new HashMap<Integer, ArrayList<MarkerData>>();
        }
        mMarkersMap.put(type, mMarkerDataList);
        if (isCurrentType) {
            // Passing true also refits the map level to the new markers.
            refreshMarkers(mMarkerDataList, true);
        }
    }

    @Override
    public void refreshMarkers(List<MarkerData> markerList, boolean needUpdateLevel) {
        if (mMapManager == null && markerList != null) {
            return;
        }
        // Everything is removed before adding, so the map ends up showing exactly markerList. An
        // empty list just clears the map, and the level is still updated when requested.
        mMapManager.removeAllMarkers();
        if (CollectionUtils.isNotEmpty(markerList)) {
            mMapManager.addMarkers(markerList);
        }
        if (needUpdateLevel) {
            mMapManager.updateLevel(markerList);
        }
    }

    @Override
    public void removemarkers() {
        if (mMapManager != null) {
            mMapManager.removeMarkers();
        }
    }

    @Override
    public void setSinglePoiItemBean(PoiListViewBean.PoiListItemBean itemBean) {
        mSinglePoiItemBean = itemBean;
    }

    @Override
    public void showLocation(Context context) {
        mMapManager.showLocation(context);
    }

    @Override
    public void updateLocation(Context context, LocationVO locationVO) {
        mMapManager.updateLocation(context, locationVO);
    }
}
