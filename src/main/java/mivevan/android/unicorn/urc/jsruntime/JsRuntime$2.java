package mivevan.android.unicorn.urc.jsruntime;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsCallback;

/**
 * Failure counterpart. It uses failCallback, then fail_callback, and drops the result if neither
 * is set.
 */
class JsRuntime$2 implements JsCallback {

    JSONObject params;

    JsRuntime runtime;

    @Override
    public void onResult(String result) {
        String failed = null;
        if (params != null) {
            if (params.containsKey("failCallback")) {
                failed = params.getString("failCallback");
            } else if (params.containsKey("fail_callback")) {
                failed = params.getString("fail_callback");
            }
        }

        if (TextUtils.isEmpty(failed)) {
            return;
        }
        runtime.evaluateJs("window." + failed, result);
    }
}
