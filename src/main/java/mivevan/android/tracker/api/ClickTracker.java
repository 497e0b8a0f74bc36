/*
 * Contract for click recorders; UserTrackerImpl calls each of these three methods on every
 * ClickTracker found by ServiceLoader.
 */
package mivevan.android.tracker.api;

import android.view.View;

import java.util.Map;

public interface ClickTracker extends Tracker {
    void trackClick(String pageName, String currentPageSPM, String controlName, Map<String, String> properties);

    void trackViewClick(View view, String controlName, Map<String, String> properties, String trackId);

    void trackClickEvent(String arg, String controlName, Map<String, String> properties);
}
