/*
 * Contract for tab switches between fragments; UserTrackerImpl uses only the first provider.
 */
package mivevan.android.tracker.api;

import androidx.fragment.app.Fragment;

public interface TabAsPageTracker extends Tracker {
    void onTabSwitch(Fragment oldFragment, Fragment newFragment);
}
