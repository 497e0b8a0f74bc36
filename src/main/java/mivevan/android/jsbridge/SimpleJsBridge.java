package mivevan.android.jsbridge;

import android.app.Activity;

/**
 * Simple封装JsBridge
 */
public interface SimpleJsBridge extends JsBridge {
    void attachActivity(Activity activity);

    void setEventCallback(JsEventCallback eventCallback);

    void setMethodCallback(JsMethodCallback methodCallback);
}
