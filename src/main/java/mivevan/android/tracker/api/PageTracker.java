/*
 * Contract for page lifecycle and page property updates; UserTrackerImpl forwards every call
 * except getPageName to all providers and answers page names from TrackContext instead.
 */
package mivevan.android.tracker.api;

import android.os.Bundle;

import java.util.Map;

public interface PageTracker extends Tracker {
    void onPageEnter(Object pageView);

    void onPageUpdate(Object pageView, String pageName, Bundle args);

    String getPageName();

    void updatePageParams(Map<String, String> properties);

    void setPageParams(Object page, Map<String, String> properties);

    void onPageRename(Object page, String newPageName);

    void onPageEvent(Object page, String event, Map<String, String> properties);

    void onPageLeave(Object page, String newPageName);
}
