package com.zenvelix.android.jscontext.tracker;

import androidx.annotation.NonNull;

import com.zenvelix.android.jscontext.TripJSIException;

/**
 * Receives the failures of a JS context (engine creation, evaluation, binding, proxy calls).
 */
public interface JSContextMonitorTracker {
    void jsContextFailCommit(@NonNull TripJSIException e);
}
