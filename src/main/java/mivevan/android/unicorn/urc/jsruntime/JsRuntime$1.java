package mivevan.android.unicorn.urc.jsruntime;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsCallback;

/**
 * Success callback for a bridge call. It runs window.<name>(result), with the name taken from
 * successCallback, success_callback, callbackCommand or callback_command, in that order.
 */
class JsRuntime$1 implements JsCallback {

    JSONObject params;

    JsRuntime runtime;

    @Override
    public void onResult(String result) {
        String success = null;
        if (params != null) {
            if (params.containsKey("successCallback")) {
                success = params.getString("successCallback");
            } else if (params.containsKey("success_callback")) {
                success = params.getString("success_callback");
            } else if (params.containsKey("callbackCommand")) {
                success = params.getString("callbackCommand");
            } else if (params.containsKey("callback_command")) {
                success = params.getString("callback_command");
            }
        }
        // When params name no callback, the result is dropped.
        if (TextUtils.isEmpty(success)) {
            return;
        }
        runtime.evaluateJs("window." + success, result);
    }
}
