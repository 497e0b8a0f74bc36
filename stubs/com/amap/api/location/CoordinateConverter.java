/* Stand-in for the AMap location SDK (outside code, not rebuilt here): coordinates are not shifted
   between systems; distances are the ellipsoid distance Android computes. */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;

public class CoordinateConverter {
    public enum CoordType {GPS, BAIDU, MAPBAR, MAPABC, SOSOMAP, ALIYUN, GOOGLE}

    private DPoint point;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(DPoint point) {
        this.point = point;
        return this;
    }

    public DPoint convert() {
        return point == null ? null : new DPoint(point.getLatitude(), point.getLongitude());
    }

    /** Metres between two points. */
    public static float calculateLineDistance(DPoint a, DPoint b) {
        float[] result = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), result);
        return result[0];
    }

    /** Whether the point lies in the area that the map data covers (mainland China's bounding box). */
    public static boolean isAMapDataAvailable(double latitude, double longitude) {
        return latitude > 3.86 && latitude < 53.55 && longitude > 73.66 && longitude < 135.05;
    }
}
