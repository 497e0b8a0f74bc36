/*
 * Formats the cached location as longitude,latitude, or returns null when nothing is cached.
 */
package com.taobao.trip.login;

import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;

public class LocationGeter {
    public static String getLocationString() {
        LocationVO locationVO = LocationManager.getInstance().getCachedLocation();
        if (locationVO != null) {
            return locationVO.getLongtitude() + "," + locationVO.getLatitude();
        }
        return null;
    }
}
