package mivevan.android.tracker.page;

/**
 * A tracked page that also has a URL (web pages, pages opened by a route).
 */
public interface TrackUrlParams extends TrackParams {
    String getPageUrl();

    // Other form in which callers ask for the page's URL.
    default String getCurrentUrl() {
        return getPageUrl();
    }
}
