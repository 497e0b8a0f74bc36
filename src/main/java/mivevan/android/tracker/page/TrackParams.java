package mivevan.android.tracker.page;

/**
 * A page (activity or fragment) that names itself for page tracking.
 */
public interface TrackParams {
    String getPageName();

    String getPageSpmCnt();
}
