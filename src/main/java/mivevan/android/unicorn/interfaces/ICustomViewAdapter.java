package mivevan.android.unicorn.interfaces;

import android.view.View;

import com.uc.webview.export.WebChromeClient;

/**
 * Shows and hides the full-screen view (video) that the page asks for.
 */
public interface ICustomViewAdapter {
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();
}
