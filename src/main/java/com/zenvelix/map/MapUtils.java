package com.zenvelix.map;

import com.zenvelix.map.api.position.LatLng;

/**
 * Distances on the earth and the web-mercator arithmetic of the map layer (world coordinates
 * 0..1, 256 px tiles).
 */
public class MapUtils {
    public static final int TILE_SIZE = 256;
    public static final double MIN_ZOOM = 3;
    public static final double MAX_ZOOM = 20;
    private static final double EARTH_RADIUS = 6378137d;

    /**
     * Great-circle distance in metres.
     */
    public static float calculateLineDistance(LatLng start, LatLng end) {
        double lat1 = Math.toRadians(start.getLatitude());
        double lat2 = Math.toRadians(end.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(end.getLongitude() - start.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a))));
    }

    public static double clampZoom(double zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public static double worldSize(double zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    public static double lngToX(double lng) {
        return (lng + 180d) / 360d;
    }

    public static double latToY(double lat) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public static double xToLng(double x) {
        return x * 360d - 180d;
    }

    public static double yToLat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    public static double metersPerPixel(double zoom, double lat) {
        return Math.cos(Math.toRadians(lat)) * 2 * Math.PI * EARTH_RADIUS / worldSize(zoom);
    }

    public static double zoomForMetersPerPixel(double metersPerPixel, double lat) {
        double zoom = Math.log(Math.cos(Math.toRadians(lat)) * 2 * Math.PI * EARTH_RADIUS / (metersPerPixel * TILE_SIZE)) / Math.log(2);
        return clampZoom(zoom);
    }
}
