/*
 * Extends the bridge with activity binding, event and method callbacks and a track adapter. Its
 * default methods map other call forms onto these.
 */
package mivevan.android.jsbridge;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import mivevan.android.unicorn.interfaces.ITrackAdapter;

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

    ITrackAdapter getTrackAdapter();

    // Other forms in which a Flutter page (TripFlutterFragment) sets the bridge up.
    default void bindPage(Fragment page) {
        attachActivity(page.getActivity());
    }

    default void setJsEventCallback(JsEventCallback eventCallback) {
        setEventCallback(eventCallback);
    }

    /**
     * Goes to the JsMethodCallback overload, not to JsBridge's setMethodCallback(MethodCallback).
     */
    default void setJsMethodCallback(JsMethodCallback methodCallback) {
        setMethodCallback(methodCallback);
    }

    // The bridge answers every kind of container alike.
    default void setContainerType(String containerType) {
    }
}
