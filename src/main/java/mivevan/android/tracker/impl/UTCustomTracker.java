/*
 * Registers an empty provider for the CustomTracker role; attach ignores the context and the class
 * adds no other calls.
 */
package mivevan.android.tracker.impl;

import com.google.auto.service.AutoService;

import mivevan.android.tracker.api.CustomTracker;
import mivevan.android.tracker.api.TrackContext;

@AutoService(CustomTracker.class)
public class UTCustomTracker implements CustomTracker {

    @Override
    public void attach(TrackContext trackContext) {

    }
}
