/*
 * Tracks the lifecycle state of each activity in the map b.R: 1 after start or resume, 2 after
 * create, pause or stop. A destroyed activity is removed from the map. Updates run only when h.I()
 * is true, and they hold the map's lock. After each change, updateForeground recomputes whether
 * any activity is in state 1 and calls b.a only when that answer flips. It calls b.t once each
 * time the map goes from non-empty to empty.
 */
package com.uc.crashsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Map;

final class c implements Application.ActivityLifecycleCallbacks {
    /**
     * Last value passed to b.a, so repeated events with the same result do not call b.a again.
     */
    private boolean foreground = false;
    /**
     * Starts false, so b.t runs only when the map becomes empty after holding at least one
     * activity.
     */
    private boolean noActivities = false;

    private void recordActivityState(Activity activity, int state) {
        if (h.I()) {
            b.access$3800();
            synchronized (b.R) {
                b.R.put(activity, state);
                this.updateForeground(state);
            }
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        this.recordActivityState(activity, 2);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (h.I()) {
            b.access$3800();
            synchronized (b.R) {
                b.R.remove(activity);
                // State 2 is passed so that foreground depends only on the activities that remain
                // in the map.
                this.updateForeground(2);
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        this.recordActivityState(activity, 2);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        this.recordActivityState(activity, 1);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        this.recordActivityState(activity, 1);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        this.recordActivityState(activity, 2);
    }

    // Foreground when the given state or any tracked activity's state is 1.
    private void updateForeground(int state) {
        boolean isForeground = false;
        if (1 == state) {
            isForeground = true;
        }

        if (!isForeground) {
            // Runs under the b.R lock that every caller takes, so the map cannot change while it
            // is being iterated.
            Iterator iterator = b.R.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Object value = entry.getValue();
                // A null state, or any value other than 1, leaves that activity counted as
                // background.
                if (value != null && 1 == ((Integer) value).intValue()) {
                    isForeground = true;
                    break;
                }
            }
        }

        if (this.foreground != isForeground) {
            b.a(isForeground);
            this.foreground = isForeground;
        }

        boolean empty = false;
        if (b.R.isEmpty()) {
            empty = true;
        }

        if (this.noActivities != empty) {
            if (empty) {
                b.t();
            }

            this.noActivities = empty;
        }

    }
}
