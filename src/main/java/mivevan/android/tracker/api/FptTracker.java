package mivevan.android.tracker.api;

/**
 * Only the first provider is used; without one, merges return null.
 */
public interface FptTracker extends Tracker {
    String mergeFpt(Object page, String source, String toMerge);

    /** Sets key(value) in the page's fpt; false when the pair breaks the fpt rule. */
    boolean setFpt(Object page, String key, String value);

    /** The value of key in the page's fpt, or the whole fpt when key is empty. */
    String getFpt(Object page, String key);

    /** Hands key(value) on to the fpt of the page opened next. */
    boolean setNextPageFpt(String key, String value);

    /** Removes key from the page's fpt and records it, with the reason, in deleteFpt. */
    boolean deleteFpt(Object page, String key, String reason);

    /** The reserved (core) entries of the page's fpt. */
    String getFptCore(Object page);
}
