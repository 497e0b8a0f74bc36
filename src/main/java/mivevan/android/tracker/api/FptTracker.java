package mivevan.android.tracker.api;

/**
 * Only the first provider is used; without one, merges return null.
 */
public interface FptTracker extends Tracker {
    String mergeFpt(Object page, String source, String toMerge);
}
