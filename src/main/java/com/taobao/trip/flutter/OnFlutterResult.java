/*
 * JS bridge method on_flutter_result that delivers a result to a callback registered in
 * pendingResults under the key "<_event_>_<_callback_tag>". The callback is removed as it runs, so
 * each registration fires at most once.
 */
package com.taobao.trip.flutter;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@JsApiMetaData(method = "on_flutter_result", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class OnFlutterResult extends JsApiPlugin {

    public static final Map<String, OnResult> pendingResults = new ConcurrentHashMap<>();

    public interface OnResult {
        void onResult(Object result);
    }

    @Override
    public boolean execute(String s, JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        String event = jsonObject.getString("_event_");
        String tag = jsonObject.getString("_callback_tag");
        // For _event_ "pay" and tag "7" the key is "pay_7". An unknown key does nothing, and the
        // call still returns true.
        OnResult result = pendingResults.remove(event + "_" + tag);
        if (result != null) {
            result.onResult(jsonObject.get("result"));
        }
        return true;
    }
}
