package mivevan.android.unicorn.interfaces;

import com.uc.webview.export.WebView;

/**
 * Receives the page load progress of the web view.
 */
public interface IProgressChangedAdapter {
    void onProgressChanged(WebView webView, int newProgress);
}
