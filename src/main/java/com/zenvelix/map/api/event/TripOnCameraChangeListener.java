package com.zenvelix.map.api.event;

import com.zenvelix.map.api.camera.CameraPosition;

public interface TripOnCameraChangeListener {
    void onCameraChange(CameraPosition cameraPosition);

    void onCameraChangeFinish(CameraPosition cameraPosition);
}
