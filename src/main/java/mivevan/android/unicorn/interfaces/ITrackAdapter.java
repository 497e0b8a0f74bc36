package mivevan.android.unicorn.interfaces;

import mivevan.android.fusion.FusionMessage;

/**
 * Per-page tracking hooks. TrackUrlFilter passes the intercepted track URL as expUrl and the page
 * URL as refUrl.
 */
public interface ITrackAdapter {
    void onCreate();

    void startTracking();

    void pauseTracking();

    void stopTracking();

    /**
     * Implementations must override this exact spelling.
     */
    void onDestory();

    void flushTracks();

    void sendExposureEvent(String expUrl, String refUrl);

    void setDebugMode(boolean value);

    void sendPageView(String url);

    void sendClickEvent(String arg1, String arg2, String arg3);

    void sendFusionEvent(FusionMessage message, long timeCost, boolean success);

    void sendCustomEvent(String eventId, String param);

    void sendErrorEvent(String event, int code, String reason);

    void sendTimingEvent(String group, long loadTime, String eventId, String url, String paramsString);

    void setLoadTime(long loadTime);

    void setStartTime(long startTime);

    void setEndTime(long endTime);

    void setDuration(long duration);

    void trackInteraction();

    void sendNetworkError(String url, String code);

    /** A page parameter the tracking holds ("spm-cnt", "pageName"), or null. */
    String getParam(String key);

    /** A call_service request has answered; the page tracking keeps nothing of it. */
    default void onServiceFinish() {
    }

    /** A resource was served from the image cache; the page tracking keeps nothing of it. */
    default void onResourceHit() {
    }
}
