/*
 * Watches device shakes for JS between start_shake_watch and stop_shake_watch. It notifies the
 * page through a named JS handler or, failing that, a WV.Shake event. One ShakeListener is held
 * per plugin instance. It is unregistered on pause, registered again on resume, and dropped on
 * stop or destroy. The threshold, running count and handler name are fields shared by the start
 * call and the shake callback.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.plugin.shake.ShakeListener;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = {"start_shake_watch", "stop_shake_watch"}, securityLevel = 1)
@AutoService({JsApiPlugin.class})
public class ShakeWatchPlugin extends JsApiPlugin {
    private static final String TAG = "ShakeWatchPlugin";
    private ShakeListener shakeListener;
    // This threshold keeps its value across start calls that leave out shake_count.
    private int maxShakeCount = 3;
    private int currentShakeCount = 0;
    private String shakeHandler;

    private void startShakeWatch(JSONObject params, JsCallBackContext callback) {
        try {
            if (params.containsKey("shake_count")) {
                // A shake_count below 1 falls back to the default of 3.
                maxShakeCount = params.getIntValue("shake_count");
                if (maxShakeCount < 1) {
                    maxShakeCount = 3;
                }
            }
            // Read on every start, so a later start can replace the handler even when the listener
            // already exists.
            shakeHandler = params.getString("shake_handler");
            // A second start reuses the existing listener and only registers it again. Its
            // callback reads the fields, so a new count or handler still takes effect.
            if (shakeListener == null) {
                shakeListener = new ShakeListener(mContext);
                shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
                    @Override
                    public void onShake() {
                        UniApi.getLogger().d(TAG, "maxShakeCount: " + maxShakeCount + ", currentShakeCount: " + currentShakeCount);

                        // The post-increment compares the value from before the increment. With
                        // maxShakeCount 3 the calls see 0, 1, 2 and 3, so the page is notified on
                        // the fourth shake and the count then resets to 0.
                        if (currentShakeCount++ >= maxShakeCount) {
                            if (!TextUtils.isEmpty(shakeHandler)) {
                                //call到某个自定义的方法
                                mWebView.call2Js(shakeHandler, "{}");
                            } else {
                                //默认使用WV.Shake事件
                                mWebView.fireEvent("WV.Shake", "{}");
                            }
                            currentShakeCount = 0;
                        }
                    }
                });
            } else {
                shakeListener.registerListener();
            }
            callback.replySuccess();
        } catch (Exception e) {
            UniApi.getLogger().e(TAG,e.getMessage(),e);
            callback.replyError("-1", e.getMessage());
        }
    }

    private void stopShakeWatch(JSONObject params, JsCallBackContext callback) {
        if (shakeListener != null) {
            shakeListener.unregisterListener();
            // Clearing the reference makes the next start build a fresh listener.
            shakeListener = null;
        }
        callback.replySuccess();
    }

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {

        if ("start_shake_watch".equals(action)) {
            startShakeWatch(params, callback);
        } else if ("stop_shake_watch".equals(action)) {
            stopShakeWatch(params, callback);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != shakeListener) {
            shakeListener.unregisterListener();
            shakeListener = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (null != shakeListener) {
            // The listener is kept on pause so that onResume can register it again.
            shakeListener.unregisterListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (null != shakeListener) {
            shakeListener.registerListener();
        }
    }
}
