/* Stand-in for the AMap location SDK (outside code, not rebuilt here): fixes come from Android's LocationManager (under Robolectric, its shadow); coordinates are not shifted. */
package com.amap.api.location;

public class DPoint {
    private double latitude;
    private double longitude;

    public DPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
