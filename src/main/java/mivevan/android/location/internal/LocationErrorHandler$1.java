package mivevan.android.location.internal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the system location-source settings. activity must be set before a click, or the click
 * throws.
 */
final class LocationErrorHandler$1 implements DialogInterface.OnClickListener {
    Activity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent gpsOptionsIntent = new Intent(
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(gpsOptionsIntent, 0);
    }
}
