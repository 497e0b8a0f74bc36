/*
 * Combines the click, exposure, custom, page, fpt, other and tab-as-page tracker interfaces into
 * one service interface. Its default methods translate alternative call forms onto members of
 * those interfaces, so an implementation provides the base members and getTrackContext. Shared
 * state sits in the TrackContext: getSpmWithSpmCD reads the current spm from it, and
 * setSubTriggerName writes a trigger into it.
 */
package mivevan.android.tracker;

import mivevan.android.tracker.api.ClickTracker;
import mivevan.android.tracker.api.CustomTracker;
import mivevan.android.tracker.api.ExposureTracker;
import mivevan.android.tracker.api.FptTracker;
import mivevan.android.tracker.api.OtherTracker;
import mivevan.android.tracker.api.PageTracker;
import mivevan.android.tracker.api.TabAsPageTracker;
import mivevan.android.tracker.api.TrackContext;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public interface UserTracker extends ClickTracker,
        ExposureTracker,
        CustomTracker,
        PageTracker,
        FptTracker,
        OtherTracker,
        TabAsPageTracker
{

    /**
     * 获取追踪的上下文, 主要用于追踪过程中的参数管理
     */
    TrackContext getTrackContext();

    // Other forms in which callers track: each hands on to the member written in the trackers.
    default void trackEvent(String pageName, String eventName, Map<String, String> properties) {
        trackCustomEvent(pageName, eventName, properties);
    }

    default void trackCommitEvent(String pageName, String eventName, Map<String, String> properties) {
        trackCustomEvent(pageName, eventName, properties);
    }

    default void updatePageProperties(Object page, Map<String, String> properties) {
        setPageParams(page, properties);
    }

    default void updatePageSpmCnt(Object page, String spmCnt) {
        onPageRename(page, spmCnt);
    }

    default String getCurrentPageName() {
        return getPageName();
    }

    /** The page is tracked by the calls below, not by its automatic appear. */
    default void skipPage(Object page) {
        onPageEnter(page);
    }

    default void trackPageEnter(Object page, String pageName, Bundle args) {
        onPageUpdate(page, pageName, args);
    }

    default void trackPageLeave(Object page, String pageName, Map<String, String> properties) {
        onPageLeave(page, pageName);
    }

    default void uploadClickProps(View view, String ctrlName, Map<String, String> params, String spm) {
        trackViewClick(view, ctrlName, params, spm);
    }

    default void uploadClickPropsWithSpmCD(View view, String ctrlName, Map<String, String> params, String spmC, String spmD) {
        trackViewClick(view, ctrlName, params, getSpmWithSpmCD(spmC, spmD));
    }

    /**
     * The current page's spm a.b followed by the given c and d.
     */
    default String getSpmWithSpmCD(String spmC, String spmD) {
        String spmCnt = getTrackContext() == null ? null : getTrackContext().getSpmCnt();
        String[] parts = spmCnt == null ? new String[0] : spmCnt.split("\\.");
        String ab = parts.length >= 2 ? parts[0] + "." + parts[1] : "0.0";
        return ab + "." + spmC + "." + spmD;
    }

    default void trackOriginalCommitEvent(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        trackCustomEvent(pageName, arg1, args);
    }

    /**
     * Copies only the string-valued properties, including defaults seen through
     * stringPropertyNames, into a new map; properties must not be null.
     */
    default void updateSessionProperties(Properties properties) {
        Map<String, String> map = new HashMap<>();
        for (String name : properties.stringPropertyNames()) {
            map.put(name, properties.getProperty(name));
        }
        updatePageParams(map);
    }

    default void setTriggerName(String name) {
        trackTrigger(name);
    }

    default void setSubTriggerName(String name) {
        // Unlike getSpmWithSpmCD, this needs a non-null track context; the name is stored as the
        // trigger under the "subTrigger" event code.
        getTrackContext().setTrigger("subTrigger", name);
    }

    default void updatePageName(Object page, String pageName, Map<String, String> properties) {
        // The page is renamed before any parameters are set, and null properties leave the page
        // parameters untouched.
        onPageRename(page, pageName);
        if (properties != null) {
            setPageParams(page, properties);
        }
    }

    /** A module's error, tracked as the module's custom event. */
    default void trackModuleError(String module, String point, String errorCode, Throwable error) {
        Map<String, String> properties = new HashMap<>();
        properties.put("errorCode", errorCode);
        // A null error leaves errorMsg null, while an error with a null message gives the text
        // "null" through String.valueOf.
        properties.put("errorMsg", error == null ? null : String.valueOf(error.getMessage()));
        trackCustomEvent(module, point, properties);
    }

    default void trackClick(View view, String controlName, Map<String, String> properties, String spm) {
        trackViewClick(view, controlName, properties, spm);
    }

    default void trackExposure(String spm, String pageName, String controlName, Map<String, String> args) {
        // The caller's args are copied before "spm" is added, so the caller's map is not changed
        // and any "spm" entry already in args is replaced.
        Map<String, String> properties = args == null ? new HashMap<String, String>() : new HashMap<>(args);
        properties.put("spm", spm);
        trackExposure(pageName, controlName, properties);
    }

    default void trackExposure(String spm, View view, Map<String, String> args) {
        // The spm also serves as the control name, and the page name is the tracker's current one.
        trackExposure(spm, getPageName(), spm, args);
    }
}
