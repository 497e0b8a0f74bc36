/*
 * Callback for one location request, getting either a location or an error code and message.
 */
package mivevan.android.location;

/**
 * 定位回调
 */
public interface LocationChangeListener {

    void onLocationChanged(LocationVO location);

    void onError(int errCode, String message);
}
