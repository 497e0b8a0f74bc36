package mivevan.android.common.utils;

/**
 * Map coordinates: wgs84ToGcj02(lat, lon) turns a WGS-84 point into the GCJ-02 system that the
 * domestic map apps use; isInChinaBounds tells whether a point lies in China's box, isInMainland
 * whether it lies in the mainland (the box less Hong Kong, Macao and Taiwan).
 */
public class CoordUtils {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    // {south, west, north, east}
    private static final double[][] NOT_MAINLAND = {
            {21.8, 119.3, 25.4, 122.2},
            {22.13, 113.82, 22.57, 114.45},
            {22.1, 113.52, 22.22, 113.6},
    };

    public static double[] wgs84ToGcj02(double lat, double lon) {
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    public static boolean isInChinaBounds(double lat, double lon) {
        return lon >= 72.004 && lon <= 137.8347 && lat >= 0.8293 && lat <= 55.8271;
    }

    public static boolean isInMainland(double lat, double lon) {
        if (!isInChinaBounds(lat, lon)) {
            return false;
        }
        for (double[] box : NOT_MAINLAND) {
            if (lat >= box[0] && lat <= box[2] && lon >= box[1] && lon <= box[3]) {
                return false;
            }
        }
        return true;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
