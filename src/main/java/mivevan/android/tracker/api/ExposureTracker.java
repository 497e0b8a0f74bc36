/*
 * Contract for exposure recorders; UserTrackerImpl forwards both calls to every provider in load
 * order.
 */
package mivevan.android.tracker.api;

import java.util.Map;

public interface ExposureTracker extends Tracker {
    void trackExposure(String pageName, String controlName, Map<String, String> properties);

    void trackExposureData(String type, String title, String argName, Map<String, String> properties);
}
