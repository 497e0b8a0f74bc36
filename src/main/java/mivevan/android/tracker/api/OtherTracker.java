/*
 * Contract for miscellaneous events; UserTrackerImpl uses only the first provider found, with
 * NoopTracker as fallback.
 */
package mivevan.android.tracker.api;

import java.util.Map;

public interface OtherTracker extends Tracker {

    void trackCustomEvent(String pageName, String pageDisp, Map<String, String> properties);

    void trackApUri(Object page, Map<String, String> params);

    void trackTrigger(String trigger);
}
