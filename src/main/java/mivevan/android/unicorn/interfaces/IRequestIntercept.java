package mivevan.android.unicorn.interfaces;

/**
 * Decides whether a url that the page navigates to is handled by the app instead of loaded.
 */
public interface IRequestIntercept {
    boolean shouldInterceptRequest(String url);
}
