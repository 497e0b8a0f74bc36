/* Stand-in for the UC web kernel (com.uc.webview.export): built on the platform android.webkit.WebView. */
package com.uc.webview.export.extension;

public interface IEmbedViewContainer {
    interface OnParamChangedListener {
        void onParamChanged(String[] names, String[] values);
    }

    interface OnStateChangedListener {
        void onAttachedToWebView();

        void onDetachedFromWebView();

        void onDestroy();
    }

    interface OnVisibilityChangedListener {
        void onVisibilityChanged(int visibility);
    }

    void setOnParamChangedListener(OnParamChangedListener listener);

    void setOnStateChangedListener(OnStateChangedListener listener);

    void setOnVisibilityChangedListener(OnVisibilityChangedListener listener);
}
