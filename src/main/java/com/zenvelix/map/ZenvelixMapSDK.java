package com.zenvelix.map;

import android.content.Context;

import com.zenvelix.map.api.event.TripOnMapReadyCallback;

/**
 * Entry of the app's map layer: holds the configuration the map views are made with.
 */
public class ZenvelixMapSDK {
    private static ZenvelixMapSDKConfig sConfig = new ZenvelixMapSDKConfig.Builder().build();

    public static void initialize(Context context, ZenvelixMapSDKConfig config) {
        sConfig = config;
    }

    public static ZenvelixMapSDKConfig getConfig() {
        return sConfig;
    }

    /**
     * Switches the configuration; the view gets a new, empty map that arrives through callback.
     */
    public static void reinit(Context context, ZenvelixMapSDKConfig config, ZenvelixMapView mapView, TripOnMapReadyCallback callback) {
        sConfig = config;
        mapView.resetMap();
        mapView.getMap(callback);
    }
}
