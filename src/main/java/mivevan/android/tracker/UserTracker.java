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

import java.util.Map;

/**
 * Single facade over all tracker interfaces, plus access to the shared TrackContext.
 */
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

}
