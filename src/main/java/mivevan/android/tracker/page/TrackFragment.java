package mivevan.android.tracker.page;

import androidx.fragment.app.Fragment;

/**
 * A fragment that hosts tracked pages (tabs of web pages): page tracking reads its name, url and spm
 * values ({@link TrackUrlParams}) from the page it shows now.
 */
public interface TrackFragment {
    Fragment getCurrentFragment();
}
