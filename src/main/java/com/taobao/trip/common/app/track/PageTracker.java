package com.taobao.trip.common.app.track;

import android.app.Activity;

/**
 * Tracks an activity's page as it is entered and left.
 */
public interface PageTracker {

    void trackPageEnter(Activity activity);

    void trackPageLeave(Activity activity);
}
