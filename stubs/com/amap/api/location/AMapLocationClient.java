/* Stand-in for the AMap location SDK (outside code, not rebuilt here): fixes come from Android's
   LocationManager (under Robolectric, its shadow); coordinates are not shifted. */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Single mode answers once: the latest cached fix when the cache is on, else the next fix the
 * providers report. Continuous mode reports every fix at the option's interval. With the location
 * service off, or without permission, the answer is an error.
 */
public class AMapLocationClient {
    static final String SERVICE_OFF = "定位服务没有开启，请在设置中打开定位服务开关#1206";

    private static boolean privacyAgreed;

    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
            if (option.isOnceLocation()) {
                stopLocation();
            }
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

    public AMapLocationClient(Context context) throws Exception {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void updatePrivacyShow(Context context, boolean contains, boolean show) {
    }

    public static void updatePrivacyAgree(Context context, boolean agree) {
        privacyAgreed = agree;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void startLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (!privacyAgreed) {
                throw new SecurityException("privacy not agreed");
            }
            if (manager == null || !(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, SERVICE_OFF);
                return;
            }
            if (option.isOnceLocation() && option.isLocationCacheEnable()) {
                Location latest = null;
                for (String provider : manager.getProviders(true)) {
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null && (latest == null || last.getTime() > latest.getTime())) {
                        latest = last;
                    }
                }
                if (latest != null) {
                    deliver(latest);
                    return;
                }
            }
            String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            manager.requestLocationUpdates(provider, option.getInterval(), 0f, providerListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, String.valueOf(e.getMessage()));
        }
    }

    public void stopLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(providerListener);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location location) {
        AMapLocation result = new AMapLocation(location);
        result.setLocationType(LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 1 : 0);
        if (listener != null) {
            listener.onLocationChanged(result);
        }
    }

    private void error(int code, String detail) {
        AMapLocation result = new AMapLocation("amap");
        result.setErrorCode(code);
        result.setLocationDetail(detail);
        if (listener != null) {
            listener.onLocationChanged(result);
        }
    }
}
