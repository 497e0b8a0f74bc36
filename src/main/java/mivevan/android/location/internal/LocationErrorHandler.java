package mivevan.android.location.internal;

/**
 * Holds no instances; the private constructor blocks creation.
 */
public class LocationErrorHandler {
    private LocationErrorHandler() {
    }
}
