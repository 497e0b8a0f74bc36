/*
 * Adapts a host Activity to the web view interface so the base bridge can run plugins against it,
 * and registers through AutoService as the SimpleJsBridge provider. Incoming calls pass through
 * callMethod, which rewrites camelCase parameter keys to snake_case before the base class
 * dispatches them. Outgoing calls and events go to callbacks the host sets, and are dropped until
 * those are set. attachActivity must come first, since getContext, getUrl, back and screenshot all
 * read the stored activity.
 */
package mivevan.android.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.unicorn.interfaces.ITrackAdapter;
import mivevan.android.unicorn.interfaces.IUIAdapter;
import mivevan.android.unicorn.interfaces.IWebView;

import java.util.Map;

@AutoService(SimpleJsBridge.class)
public class SimpleJsBridgeImpl extends JsBridgeImpl implements SimpleJsBridge, IWebView {
    protected JsEventCallback eventCallback;
    protected JsMethodCallback methodCallback;
    protected Activity activity;

    /**
     * Puts an underscore before each uppercase char and lowercases it, e.g. "pageUrl" gives
     * "page_url" and "Url" gives "_url"; null or blank input gives an empty string.
     */
    private static String toSnakeCase(String str) {
        if (null == str || "".equals(str.trim())) return "";
        int len = str.length();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            if (Character.isUpperCase(c)) {
                sb.append('_').append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds a fresh JSONObject with each key passed through toSnakeCase and each value reused as
     * is. Keys must be Strings or the cast fails. Keys that collide after conversion, such as "aB"
     * and "a_b", keep whichever is put last.
     */
    private JSONObject convertKeys(Map args) {
        JSONObject json = new JSONObject();
        if (args != null) {
            for (Object key : args.keySet()) {
                json.put(toSnakeCase((String) key), args.get(key));
            }
        }
        return json;
    }

    @Override
    public void setMethodCallback(JsMethodCallback callback) {
        this.methodCallback = callback;
    }

    @Override
    public boolean back() {
        if (activity != null) {
            activity.finish();
        }
        return true;
    }

    /**
     * The activity is stored before setup, so this instance already reports a context when it is
     * handed to the base bridge.
     */
    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
        super.setup(this);
    }

    @Override
    public void call2Js(String event, String data) {
        if (methodCallback != null) {
            methodCallback.call2Js(event, data);
        }
    }

    @Override
    public void setEventCallback(JsEventCallback callback) {
        this.eventCallback = callback;
    }

    @Override
    public void callMethod(String funcName, JSONObject params, JsCallback success, JsCallback error) {
        super.callMethod(funcName, convertKeys(params), success, error);
    }

    @Override
    public void fireEvent(String event, String data) {
        if (eventCallback != null) {
            eventCallback.fireEvent(event, data);
        }
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public String getUrl() {
        if (activity != null && activity.getIntent() != null) {
            return activity.getIntent().getDataString();
        } else {
            return null;
        }
    }

    @Override
    public ITrackAdapter getTrackAdapter() {
        return null;
    }

    @Override
    public IUIAdapter getUIAdapter() {
        return null;
    }

    /**
     * Copies the decor view's drawing cache into a new bitmap; returns null before an activity is
     * attached.
     */
    @Override
    public Bitmap screenshot() {
        if (activity != null) {
            View view = activity.getWindow().getDecorView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            return Bitmap.createBitmap(view.getDrawingCache());
        } else {
            return null;
        }
    }

    @Override
    public String getUserAgentString() {
        return null;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void evaluateJavascript(String javascript, ValueCallback<String> resultCallback) {
    }

    @Override
    public boolean isPoplayer() {
        return false;
    }
}
