package mivevan.android.jsbridge;

import android.app.Activity;

/**
 * Simple封装JsBridge
 */
public interface SimpleJsBridge extends JsBridge {
    void attachActivity(Activity activity);

    // Other form in which callers attach the bridge to an activity.
    default void bindActivity(Activity activity) {
        attachActivity(activity);
    }

    void setEventCallback(JsEventCallback eventCallback);

    void setMethodCallback(JsMethodCallback methodCallback);
}
