package com.taobao.trip.commonbusiness.commonmap.presenter;

import com.zenvelix.map.api.camera.CameraPosition;

/**
 * What a map page registers to hear the map: ready (or failed), moved, data drawn, a marker
 * tapped.
 */
public interface MapActionCallBack {
    void onMapReady(boolean isInited);

    void onCameraChangeFinish(CameraPosition cameraPosition);

    void afterMapDataRander(int requestCode);

    void clickMarker();
}
