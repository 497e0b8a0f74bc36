package com.zenvelix.map.api.camera;

import com.zenvelix.map.api.position.LatLng;

/**
 * Where the camera looks: the centre point and the zoom level (web-mercator levels, 256 px tiles).
 */
public class CameraPosition {
    public final LatLng target;
    public final double zoom;

    public CameraPosition(LatLng target, double zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
