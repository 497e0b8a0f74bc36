/*
 * Throttles refreshes of the location cache: LocationManager calls checkAndRequest on each cache
 * read, and a new one-shot request starts only once enough time has passed since the last update.
 * The ticker listens to its own requests. A success sets inBackground and lengthens the interval
 * to three minutes, and a failure resets it to one minute. Both restart the timer. A local
 * broadcast also triggers a check.
 */
package mivevan.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import mivevan.android.context.StaticContext;
import mivevan.android.location.internal.LocationLog;

class LocationTicker implements LocationChangeListener {

    private static final String TAG = "LocationTicker";
    private boolean inBackground;
    private long lastUpdateTime;

    /**
     * firstTime is the cache time passed in by LocationManager, so the first check measures from
     * it.
     */
    LocationTicker(long firstTime) {
        lastUpdateTime = firstTime;
        inBackground = false;

        registerReceivers();
    }

    private void onEnterBackground() {
        LocationLog.log(TAG, "exit background");
        checkAndRequest();
    }


    private void setBackground(boolean bg) {
        inBackground = bg;
        lastUpdateTime = System.currentTimeMillis();
    }

    private void registerReceivers() {
        IntentFilter exitBackground = new IntentFilter("com.taobao.trip.background");
        exitBackground.addCategory(Intent.CATEGORY_DEFAULT);

        IntentFilter exit = new IntentFilter("com.taobao.trip.foreground");
        exit.addCategory(Intent.CATEGORY_DEFAULT);

        // Broadcasts matching the exit filter trigger a refresh check. No call in this class
        // unregisters the receiver.
        LocalBroadcastManager.getInstance(StaticContext.getContext()).registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                onEnterBackground();
            }

        }, exit);

    }

    private void requestLocation() {
        // Without permission nothing is requested and lastUpdateTime stays the same, so every
        // later check tries again.
        if (LocationManager.getInstance().hasLocationPermission()) {
            LocationLog.log(TAG, "request");
            LocationManager.getInstance().requestLocation(this);
        }
    }

    public void checkAndRequest() {
        // Example: after a success inBackground is true, so a read 2 minutes later does nothing
        // and one 3 minutes later requests. After a failure the threshold is 60 seconds.
        long distance = 60 * 1000;
        if (inBackground) {
            distance = 3 * 60 * 1000;
        }
        long current = System.currentTimeMillis();
        if (current - lastUpdateTime >= distance) {
            requestLocation();
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        LocationLog.log(TAG, "location fail");
        setBackground(false);
    }

    @Override
    public void onLocationChanged(LocationVO location) {
        LocationLog.log(TAG, "location success");
        setBackground(true);
    }

}
