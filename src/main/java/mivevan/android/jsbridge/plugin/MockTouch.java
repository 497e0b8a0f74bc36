/*
 * Simulates a tap on the web view: a down event and an up event at one point, by default (400,
 * 150). The web view dispatches both as a touch.
 */
package mivevan.android.jsbridge.plugin;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.uc.webview.export.WebView;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "mock_touch", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class MockTouch extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject args, JsCallBackContext context) {
        try {

            WebView webView = null;
            // The events are dispatched only when the bridge's web view is this WebView type;
            // otherwise the call does nothing.
            if (mWebView instanceof WebView) {
                webView = (WebView) mWebView;
            }

            int x_area = 400;
            int y_area = 150;
            if (args.containsKey("x_area")) {
                // getIntValue gives 0 when the key is present but null, which moves the tap to
                // that edge.
                x_area = args.getIntValue("x_area");
            }
            if (args.containsKey("y_area")) {
                y_area = args.getIntValue("y_area");
            }
            long eventTime = SystemClock.uptimeMillis();
            // The final 0 is the meta state. The coordinates are in the web view's own coordinate
            // space.
            MotionEvent event = MotionEvent.obtain(eventTime, eventTime,
                    MotionEvent.ACTION_DOWN, x_area, y_area, 0);
            // The up event is stamped 1000 ms after the down event, so the pair looks like a
            // one-second press.
            MotionEvent event2 = MotionEvent.obtain(eventTime + 1000, eventTime + 1000,
                    MotionEvent.ACTION_UP, x_area, y_area, 0);

            if (webView != null) {
                webView.dispatchTouchEvent(event);
                webView.dispatchTouchEvent(event2);
            }

            // Recycled whether or not they were dispatched, since obtain takes them from a pool.
            event.recycle();
            event2.recycle();

        } catch (Exception e) {
            // Only an exception produces a reply; a normal run sends no callback.
            context.replyEmpty();
        }
        return true;
    }
}
