/*
 * Tracks device conditions and passes them on. A ConnectionClassManager listener maps measured
 * bandwidth quality to GOOD, MEDIUM or BAD for the IState listener, a battery receiver forces the
 * state to BAD on low battery, and a ComponentCallbacks2 hook tells CacheManager to free memory.
 * The lazily built singleton registers the bandwidth listener in its constructor, while enable()
 * must be called with a Context to install the memory callback and the battery receiver.
 * onRequestStart and onRequestStop wrap a request so the sampler measures its bandwidth.
 */
package com.zenvelix.android.performancev2.pstate;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BatteryManager;

import com.zenvelix.android.performancev2.cache.CacheManager;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;

public class MobileStateManager {

    /**
     * Starts as GOOD and is changed only by the battery receiver, and only to BAD. Nothing in this
     * class resets it, so once it is BAD every later bandwidth change is reported as BAD.
     */
    private MobileState.State currentState;
    private IState stateListener;
    private ConnectionClassManager connectionClassManager;
    private DeviceBandwidthSampler bandwidthSampler;

    public static MobileStateManager getInstance() {
        return MobileStateManagerHolder.instance;
    }

    private static class MobileStateManagerHolder {
        public static final MobileStateManager instance = new MobileStateManager();
    }

    /**
     * Installs the memory callback and the battery receiver on the given Context. Without this
     * call no memory trimming reaches the CacheManager and the state never becomes BAD from the
     * battery.
     */
    public void enable(Context context, CacheManager cacheManager) {
        context.registerComponentCallbacks(new MyCallback(cacheManager));
        registerBatteryReceiver(context);
    }

    private void registerBatteryReceiver(Context context) {
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        BatteryReceiver receiver = new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current
        // battery state as soon as it is registered, not only on the next change.
        context.registerReceiver(receiver, batteryFilter);
    }

    public class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && null != intent.getExtras()) {
                int level = intent.getIntExtra("level", -1);
                int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
                // The raw level is compared against 5 without the scale extra. For example, level
                // 3 while discharging gives BAD, while level 3 on the charger, or a missing level
                // (-1), leaves the state as it is.
                if (level != -1 && level < 5 && (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_DISCHARGING)) {
                    currentState = MobileState.State.BAD;
                }
            }
        }
    }

    public static class MyCallback implements ComponentCallbacks2 {
        private CacheManager cacheManager;

        public MyCallback(CacheManager cacheManager) {
            this.cacheManager = cacheManager;
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onLowMemory() {
            cacheManager.onLowMemory();
        }

        @Override
        public void onTrimMemory(int level) {
            // Only TRIM_MEMORY_RUNNING_LOW is forwarded; other trim levels are ignored, while
            // onLowMemory always forwards.
            if (level == TRIM_MEMORY_RUNNING_LOW) {
                cacheManager.onLowMemory();
            }
        }
    }

    /**
     * The start and stop calls should be paired around a request, so the shared
     * DeviceBandwidthSampler measures only that transfer.
     */
    public void onRequestStart() {
        bandwidthSampler.startSampling();
    }

    public void onRequestStop() {
        bandwidthSampler.stopSampling();
    }


    private MobileStateManager() {
        currentState = MobileState.State.GOOD;
        connectionClassManager = ConnectionClassManager.getInstance();
        bandwidthSampler = DeviceBandwidthSampler.getInstance();
        // EXCELLENT or GOOD maps to GOOD, MODERATE or UNKNOWN to MEDIUM, and any other quality to
        // BAD. A BAD battery state overrides the bandwidth reading. The mapped state is only
        // passed to the listener, not stored in currentState, and is dropped when no listener is
        // set.
        connectionClassManager.register(new ConnectionClassManager.ConnectionClassStateChangeListener() {
            @Override
            public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
                if (currentState == MobileState.State.BAD) {
                    if (stateListener != null) {
                        stateListener.onEnterState(MobileState.State.BAD);
                    }
                    return;
                }
                if (bandwidthState == ConnectionQuality.EXCELLENT || bandwidthState == ConnectionQuality.GOOD) {
                    if (stateListener != null) {
                        stateListener.onEnterState(MobileState.State.GOOD);
                    }
                } else if (bandwidthState == ConnectionQuality.MODERATE || bandwidthState == ConnectionQuality.UNKNOWN) {
                    if (stateListener != null) {
                        stateListener.onEnterState(MobileState.State.MEDIUM);
                    }
                } else {
                    if (stateListener != null) {
                        stateListener.onEnterState(MobileState.State.BAD);
                    }
                }
            }
        });
    }

    /**
     * Only one listener is held, so each call replaces the previous one.
     */
    public void setStateListener(IState stateListener) {
        this.stateListener = stateListener;
    }

}
