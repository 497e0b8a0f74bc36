package com.zenvelix.map.api.camera;

/**
 * A camera move made by CameraUpdateFactory: given the current position and the map's size in
 * pixels, it tells where the camera goes.
 */
public abstract class CameraUpdate {
    public abstract CameraPosition apply(CameraPosition current, int width, int height);
}
