/*
 * Discards every failure passed to jsContextFailCommit, so nothing is reported.
 */
package com.zenvelix.android.jscontext.tracker;

import androidx.annotation.NonNull;

import com.zenvelix.android.jscontext.TripJSIException;

public class EmptyMonitorTracker implements JSContextMonitorTracker {

    @Override
    public void jsContextFailCommit(@NonNull TripJSIException e) {

    }
}
