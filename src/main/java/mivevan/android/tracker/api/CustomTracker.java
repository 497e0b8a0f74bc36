/*
 * Role with no calls beyond attach; every provider is still attached.
 */
package mivevan.android.tracker.api;

public interface CustomTracker extends Tracker {

}
