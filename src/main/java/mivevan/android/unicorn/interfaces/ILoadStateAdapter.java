package mivevan.android.unicorn.interfaces;

import android.graphics.Bitmap;

import com.uc.webview.export.WebView;

/**
 * Told when a page starts and finishes loading.
 */
public interface ILoadStateAdapter {
    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageFinished(WebView webView, String url);
}
