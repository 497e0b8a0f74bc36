// Stand-in for com.ut.mini.UTTracker (outside user-tracking SDK): keeps the name and properties of each page (and the properties handed on to the next page) and writes hits, page appearances and exposures to android.util.Log (tag "UT").
package com.ut.mini;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class UTTracker {
    static final String TAG = "UT";

    private static class PageState {
        String name;
        boolean skipped;
        final Map<String, String> properties = new HashMap<>();
    }

    private final Map<Object, PageState> pages = new WeakHashMap<>();
    private final Map<String, String> nextPageProperties = new HashMap<>();
    private WeakReference<Object> currentPage = new WeakReference<>(null);

    private synchronized PageState state(Object page) {
        PageState state = pages.get(page);
        if (state == null) {
            state = new PageState();
            pages.put(page, state);
        }
        return state;
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, "hit " + hit);
    }

    public synchronized void pageAppearDonotSkip(Object page, String pageName) {
        PageState state = state(page);
        state.name = pageName;
        state.skipped = false;
        state.properties.putAll(nextPageProperties);
        nextPageProperties.clear();
        currentPage = new WeakReference<>(page);
        Log.i(TAG, "page appear " + pageName);
    }

    public synchronized void pageDisAppear(Object page) {
        PageState state = state(page);
        if (!state.skipped) {
            Log.i(TAG, "page leave " + state.name + " " + state.properties);
        }
    }

    public synchronized void skipPage(Object page) {
        state(page).skipped = true;
    }

    public synchronized void updatePageName(Object page, String pageName) {
        state(page).name = pageName;
    }

    public synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        if (properties != null) {
            state(page).properties.putAll(properties);
        }
    }

    synchronized void updateCurrentPageProperties(Map<String, String> properties) {
        Object page = currentPage.get();
        if (page != null) {
            updatePageProperties(page, properties);
        }
    }

    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            nextPageProperties.putAll(properties);
        }
    }

    public synchronized Map<String, String> getPageProperties(Object page) {
        return new HashMap<>(state(page).properties);
    }

    public Map<String, String> getPageAllProperties(Activity activity) {
        return getPageProperties(activity);
    }

    public synchronized String getPageSpmUrl(Activity activity) {
        return state(activity).properties.get("spm-url");
    }

    public void setExposureTag(View view, String block, String viewId, Map<String, String> args) {
        Log.d(TAG, "exposure tag " + block + "/" + viewId + " " + args);
    }

    public void refreshExposureData(String block) {
        Log.d(TAG, "exposure refresh " + block);
    }
}
