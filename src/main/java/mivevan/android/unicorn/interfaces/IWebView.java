/*
 * Declares a web view's navigation, script calls, event firing, screenshots and user agent, plus
 * its track and UI adapters; TrackUrlFilter receives requests through this type.
 */
package mivevan.android.unicorn.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.ValueCallback;

public interface IWebView {
    boolean back();

    void refresh();

    void fireEvent(String eventName, String params);

    String getUrl();

    ITrackAdapter getTrackAdapter();

    String getUserAgentString();

    boolean isPoplayer();

    Bitmap screenshot();

    Context getContext();

    IUIAdapter getUIAdapter();

    void call2Js(String function, String data);

    void evaluateJavascript(String js, ValueCallback<String> resultCallback);
}
