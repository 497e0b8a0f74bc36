/* Stand-in for the UC web kernel (com.uc.webview.export): built on the platform android.webkit.WebView. */
package com.uc.webview.export.extension;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;

import java.util.Map;

public class UCClient {
    public IEmbedView getEmbedView(EmbedViewConfig config, IEmbedViewContainer container) { return null; }
    public boolean onCheckSelfPermission(String permission) { return false; }
    public void onGeneralPermissionsShowPrompt(Map<String, String> param, ValueCallback<Map<String, String>> value) { }
    public boolean showMediaPlayerMobileNetworkWarning(ValueCallback<Boolean> value) { return false; }
    public void onWebViewEvent(WebView view, int what, Object extra) { }
}
