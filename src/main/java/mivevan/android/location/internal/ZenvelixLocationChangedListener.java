package mivevan.android.location.internal;

import android.location.Location;

/**
 * Told of each result of ZenvelixLocationClient: a location with code 0, or no location with an
 * error code and its text.
 */
public interface ZenvelixLocationChangedListener {
    void onLocationChanged(Location location, int errorCode, String errorInfo);
}
