/* Stand-in for the LOST fused-location library (outside code): fixes come from Android's
   LocationManager (under Robolectric, its shadow). */
package com.mapzen.android.lost.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** Updates from the GPS provider for high accuracy, else from the network provider. */
public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners =
            new HashMap<LocationListener, android.location.LocationListener>();

    public void requestLocationUpdates(LostApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager manager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
        android.location.LocationListener providerListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        listeners.put(listener, providerListener);
        String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        manager.requestLocationUpdates(provider, request.getFastestInterval(), 0f, providerListener, Looper.getMainLooper());
    }

    public void removeLocationUpdates(LostApiClient client, LocationListener listener) {
        android.location.LocationListener providerListener = listeners.remove(listener);
        if (providerListener != null) {
            ((LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(providerListener);
        }
    }
}
