/*
 * Supplies two dialog click listeners: one opens the system location-source settings screen
 * through startActivityForResult with request code 0, the other ignores the click.
 */
package mivevan.android.location.internal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

public class LocationErrorHandler {
    private LocationErrorHandler() {
    }

    static final class OpenLocationSettingsListener implements DialogInterface.OnClickListener {
        /**
         * Must be assigned before a click, since onClick calls startActivityForResult on it
         * directly.
         */
        Activity activity;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent gpsOptionsIntent = new Intent(
                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivityForResult(gpsOptionsIntent, 0);
        }
    }

    static final class CancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }
}
