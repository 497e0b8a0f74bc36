/*
 * Coordinate helpers over AMap's CoordinateConverter: build DPoints, measure distance, convert GPS
 * coordinates to AMap's system, and test whether AMap data covers a point.
 */
package mivevan.android.location.internal;

import android.location.Location;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

import mivevan.android.context.StaticContext;

public class LocationUtils {
    public static float distanceBetween(DPoint point1, DPoint point2) {
        // -1 signals that no distance could be measured because a point was null.
        float dist = -1;
        if (point1 != null && point2 != null) {
            dist = CoordinateConverter.calculateLineDistance(point1, point2);
        }
        return dist;
    }

    public static DPoint toDPoint(Location location) {
        if (location == null) {
            return null;
        }
        return new DPoint(location.getLatitude(), location.getLongitude());
    }

    public static DPoint convertToAMap(Location gpsLocation) {
        CoordinateConverter converter = new CoordinateConverter(StaticContext.getContext());
        DPoint point = null;
        // Failures are printed and yield null, so callers must handle a missing converted point.
        try {
            point = converter.from(CoordinateConverter.CoordType.GPS)
                    .coord(toDPoint(gpsLocation))
                    .convert();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return point;
    }

    public static boolean isOutsideChina(Location location) {
        // A null location counts as outside China, which turns off conversion for it.
        if (location == null) {
            return true;
        }
        return !CoordinateConverter.isAMapDataAvailable(location.getLatitude(), location.getLongitude());
    }

}
