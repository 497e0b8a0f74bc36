/*
 * Do-nothing implementation of the whole UserTracker surface, which UserTrackerImpl uses as the
 * fallback when no provider of the other, fpt or tab role is registered. Void calls return at
 * once, and value-returning calls answer null or false, so callers must accept those results as
 * nothing recorded.
 */
package mivevan.android.tracker.impl;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import mivevan.android.tracker.UserTracker;
import mivevan.android.tracker.api.TrackContext;

import java.util.Map;

public class NoopTracker implements UserTracker {

    @Override
    public void onPageEnter(Object pageView) {

    }

    @Override
    public void onPageUpdate(Object page, String pageName, Bundle bundle) {

    }

    @Override
    public void trackExposure(String pageDisp, String content, Map<String, String> map) {

    }

    @Override
    public void trackExposureData(String type, String title, String aks, Map<String, String> params) {

    }

    @Override
    public void trackTrigger(String trigger) {

    }

    @Override
    public void onPageEvent(Object page, String event, Map<String, String> pageProperties) {

    }

    @Override
    public void trackCustomEvent(String pageName, String pageDisp, Map<String, String> pageProperties) {

    }

    @Override
    public void trackViewClick(View view, String controlName, Map<String, String> trackProperties, String spm) {

    }

    @Override
    public void onPageLeave(Object page, String newPageName) {

    }

    @Override
    public void trackApUri(Object page, Map<String, String> params) {

    }

    @Override
    public void trackClickEvent(String type, String title, Map<String, String> map) {

    }

    @Override
    public void trackClick(String pageName, String currentPageSPM, String controlName, Map<String, String> properties) {

    }

    @Override
    public void setPageParams(Object page, Map<String, String> pageProperties) {

    }

    /**
     * With no provider, merging yields null rather than either input string, so callers must
     * handle a null fpt.
     */
    @Override
    public String mergeFpt(Object page, String fpt, String newFpt) {
        return null;
    }

    @Override
    public boolean setFpt(Object page, String key, String value) {
        // False here, as in setNextPageFpt and deleteFpt, reports that nothing was stored or
        // removed.
        return false;
    }

    @Override
    public String getFpt(Object page, String key) {
        return null;
    }

    @Override
    public boolean setNextPageFpt(String key, String value) {
        return false;
    }

    @Override
    public boolean deleteFpt(Object page, String key, String reason) {
        return false;
    }

    @Override
    public String getFptCore(Object page) {
        return null;
    }

    @Override
    public void onTabSwitch(Fragment oldFragment, Fragment newFragment) {

    }

    /**
     * Ignores the context, since this tracker holds no state.
     */
    @Override
    public void attach(TrackContext trackContext) {

    }

    @Override
    public void onPageRename(Object page, String newPageName) {

    }

    @Override
    public void updatePageParams(Map<String, String> pageProperties) {

    }

    @Override
    public String getPageName() {
        // Null page name, so callers cannot rely on a name from this fallback.
        return null;
    }

    @Override
    public TrackContext getTrackContext() {
        // Returns null, unlike UserTrackerImpl, which returns its shared context.
        return null;
    }
}
