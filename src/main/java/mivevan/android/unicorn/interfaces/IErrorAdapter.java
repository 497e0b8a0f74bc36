package mivevan.android.unicorn.interfaces;

/**
 * Told when a page fails to load: the url, the error type (code) and its value (description).
 */
public interface IErrorAdapter {
    void onError(String url, String errorType, String errorValue);
}
