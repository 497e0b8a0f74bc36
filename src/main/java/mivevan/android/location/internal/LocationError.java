/*
 * Immutable pair of an error code and detail text, built by the blender and the client and
 * unpacked by notifyResult into the listener call.
 */
package mivevan.android.location.internal;

public class LocationError {
    private final int errorCode;

    private final String errorDetail;

    public LocationError(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorDetail = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
