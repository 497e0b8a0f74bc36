/*
 * Drives one-shot or continuous locating with two sources, AMap and LOST, and reports each outcome
 * to a ZenvelixLocationChangedListener. start checks permission, marks the start for
 * LocationMonitor, asks LOST for a single fix in one-shot mode, restarts the AMap client and arms
 * an 8 second timeout. Each AMap callback hands both results to the blender, notifies the listener
 * with the best location or error, and resets the blender. stop releases both clients.
 */
package mivevan.android.location.internal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mapzen.android.lost.api.LocationListener;
import com.mapzen.android.lost.api.LocationRequest;
import com.mapzen.android.lost.api.LocationServices;
import com.mapzen.android.lost.api.LostApiClient;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.concurrent.atomic.AtomicBoolean;

public class ZenvelixLocationClient implements AMapLocationListener, LostApiClient.ConnectionCallbacks, LocationListener {
    private AMapLocationClient amapClient;
    private ZenvelixLocationChangedListener listener;

    public LocationBlender blender;
    private AtomicBoolean continuous = new AtomicBoolean(false);
    /**
     * Gates delivery: notifyResult drops results while false; the timeout handler clears it after
     * handling a message and startLocating sets it again.
     */
    private AtomicBoolean active = new AtomicBoolean(true);
    private LostApiClient lostClient;
    private Context context;
    /**
     * Runs on the main looper; after it handles a message, no later result reaches the listener
     * until the next start.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // -99 marks the locate timeout message
            if (msg.what == -99) {
                notifyResult(null, new LocationError(-99, "定位超时"));
            }
            active.set(false);
        }
    };

    public ZenvelixLocationClient(Context context) {
        this(context, null, null, LocationBlender.Factory.create());
    }

    /**
     * A null client is created here; the AMap client starts in one-shot mode, and LOST connects
     * only when fine location permission is already granted, otherwise requestLostUpdates later
     * finds it disconnected.
     */
    public ZenvelixLocationClient(Context context, AMapLocationClient amapClient, LostApiClient lostClient, LocationBlender blender) {
        this.context = context;
        this.amapClient = amapClient == null ? createAMapClient(context, false) : amapClient;
        this.lostClient = lostClient == null ? createLostClient(context) : lostClient;
        if (PermissionsHelper.areAllGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            this.lostClient.connect();
        }
        this.blender = blender;
    }

    private void startAMap(boolean continuousMode) {
        final long start = System.currentTimeMillis();
        // The previous client is stopped, unregistered and destroyed first, so only one AMap
        // client delivers callbacks at a time; the new one uses the requested mode.
        stopAMap();
        amapClient = createAMapClient(context, continuousMode);
        amapClient.startLocation();
    }

    private void notifyLocation(Location location) {
        listener.onLocationChanged(location, 0, null);
    }

    private void notifyResult(Location location, LocationError error) {
        // Removed before the active and listener checks, so even a dropped result cancels the
        // pending timeout.
        timeoutHandler.removeMessages(-99);
        if (!active.get()) {
            return;
        }
        if (listener == null) {
            return;
        }

        if (location != null) {
            notifyLocation(location);
        } else {
            if (error == null) {
                notifyError(-1, "定位结果为空");
            } else {
                notifyError(error.getErrorCode(), error.getErrorDetail());
            }
        }
    }

    private void notifyError(int errorcode, String errorinfo) {
        listener.onLocationChanged(null, errorcode, errorinfo);
    }

    public void stop() {
        stopAMap();
        disconnectLost();
    }

    private void stopAMap() {
        if (amapClient != null) {
            amapClient.stopLocation();
            amapClient.unRegisterLocationListener(this);
            amapClient.onDestroy();
        }
    }

    private void disconnectLost() {
        removeLostUpdates();
        if (lostClient.isConnected()) {
            lostClient.disconnect();
            lostClient.unregisterConnectionCallbacks(this);
        }
    }

    public void setListener(ZenvelixLocationChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Continuous mode skips LOST, so only AMap results feed the blender.
     */
    private void startLocating(boolean continuous) {
        LocationMonitor.markStart();
        if (!continuous) {
            requestLostUpdates();
        }
        startAMap(continuous);
        timeoutHandler.sendEmptyMessageDelayed(-99, 8000L);
        active.set(true);
    }

    public void start(final boolean continuous) {
        if (!hasLocationPermission()) {
            // Reported through notifyResult, so the -100 error reaches the listener only while
            // active is true.
            notifyResult(null, new LocationError(-100, "定位无权限"));
            return;
        }

        startLocating(continuous);
    }

    private boolean hasLocationPermission() {
        try {
            if (PermissionsHelper.areAllGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
                    || PermissionsHelper.areAllGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {

                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onConnectionSuspended() {
    }

    @Override
    public void onLocationChanged(Location location) {
        blender.setLostLocation(location);
        removeLostUpdates();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // The blender must be read before reset, which clears both stored results for the next
        // round.
        blender.setAmapLocation(amapLocation);
        notifyResult(blender.getBestLocation(), blender.getError());
        blender.reset();
        // In one-shot mode the client is destroyed and nulled, so a later stopAMap has nothing to
        // stop.
        if (!continuous.get()) {
            amapClient.stopLocation();
            amapClient.onDestroy();
            amapClient = null;
        }
    }

    @SuppressLint("MissingPermission")
    private void requestLostUpdates() {
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setFastestInterval(500L);
        // A disconnected LOST client records no fix, so the blender relies on AMap alone.
        if (!lostClient.isConnected()) {
            blender.setLostLocation(null);
        } else {
            if (!PermissionsHelper.areAllGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                return;
            }

            try {
                LocationServices.FusedLocationApi.requestLocationUpdates(lostClient, request, this);
            } catch (Exception e) {
                UniApi.getLogger().error("Location", e);
            }


        }
    }

    private void removeLostUpdates() {
        if (lostClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(lostClient, this);
        }
    }

    private AMapLocationClient createAMapClient(final Context context, boolean continuous) {
        this.continuous.set(continuous);

        AMapLocationClient amapClient = null;
        try {
            amapClient = new AMapLocationClient(context);
        } catch (Exception e) {
            UniApi.getLogger().error("ZenvelixLocationClient", e);
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        // High-accuracy mode without address lookup; the HTTP protocol setting is static and so
        // applies to every AMap client.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setNeedAddress(false);
        // Continuous mode polls every 2000 ms; one-shot mode allows cached fixes and locates once.
        if (continuous) {
            option.setInterval(2000L);
            option.setOnceLocation(false);
        } else {
            option.setLocationCacheEnable(true);
            option.setOnceLocationLatest(false);
            option.setOnceLocation(true);
        }
        // Mock locations are accepted only in debuggable builds.
        if (EnvironUtils.isDebuggable()) {
            option.setMockEnable(true);
        }
        amapClient.setLocationOption(option);
        amapClient.setLocationListener(this);
        return amapClient;
    }

    private LostApiClient createLostClient(Context context) {
        LostApiClient.Builder builder = new LostApiClient.Builder(context);
        builder.addConnectionCallbacks(this);
        return builder.build();
    }
}
