/*
 * Base of every tracker role; attach delivers the shared TrackContext, which implementations may
 * keep for later calls.
 */
package mivevan.android.tracker.api;

public interface Tracker {

    void attach(TrackContext trackContext);
}
