/* Stand-in for the AMap location SDK (outside code, not rebuilt here): fixes come from Android's LocationManager (under Robolectric, its shadow); coordinates are not shifted. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
