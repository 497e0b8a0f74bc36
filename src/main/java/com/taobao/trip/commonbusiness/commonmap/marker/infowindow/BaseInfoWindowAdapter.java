/*
 * Default info-window adapter for map markers that supplies no view of its own: getInfoWindow
 * returns null for every marker. It holds a Context and an optional click listener for subclasses
 * to use. Either constructor sets both fields, and the setter can replace the listener later.
 */
package com.taobao.trip.commonbusiness.commonmap.marker.infowindow;

import android.content.Context;
import android.view.View;

import com.zenvelix.map.api.addon.TripMarker;
import com.zenvelix.map.api.event.TripInfoWindowAdapter;
import com.taobao.trip.commonbusiness.commonmap.biz.MapManager;

/**
 * Marker 默认样式
 *
 * 地图Marker信息样式，如果支持更复杂的信息框自定义，可以自行继承 BaseInfoWindowAdapter，或者直接实现TripInfoWindowAdapter
 */
public class BaseInfoWindowAdapter implements TripInfoWindowAdapter {

    protected Context mContext;
    /**
     * Null after the one-argument constructor unless the setter is called, so subclasses must
     * null-check it before use.
     */
    protected MapManager.MarkerInfoWindowClickListener mMarkerInfoWindowClickListener;

    public BaseInfoWindowAdapter(Context context) {
        mContext = context;

        mMarkerInfoWindowClickListener = null;
    }


    public void setMarkerInfoWindowClickListener(MapManager.MarkerInfoWindowClickListener markerInfoWindowClickListener) {
        mMarkerInfoWindowClickListener = markerInfoWindowClickListener;
    }

    public BaseInfoWindowAdapter(Context context, MapManager.MarkerInfoWindowClickListener markerInfoWindowClickListener) {
        mContext = context;

        mMarkerInfoWindowClickListener = markerInfoWindowClickListener;
    }

    @Override
    public View getInfoWindow(TripMarker marker) {
        // Subclasses override this to build a real view.
        return null;
    }
}
