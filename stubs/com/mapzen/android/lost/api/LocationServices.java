/* Stand-in for the LOST fused-location library (outside code): fixes come from Android's LocationManager (under Robolectric, its shadow). The served library binds its own service from its manifest, which this build does not merge. */
package com.mapzen.android.lost.api;

public class LocationServices {
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
