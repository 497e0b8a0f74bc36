/*
 * Bridge plugin that page scripts reach as "WVNative". It handles "openWindow" and "nativeBack",
 * and returns false for any other action so the bridge treats it as unhandled. Both handlers
 * return true even when params is not valid JSON, and report that case through callback.error.
 */
package mivevan.android.unicorn.windvane.jsbridge;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import mivevan.android.uniapi.UniApi;

import org.json.JSONException;
import org.json.JSONObject;

public class WVNative extends WVApiPlugin {

    private boolean handleNativeBack(WVCallBackContext callback, String params) {
        try {
            // The hosting activity is finished before params is parsed, so even invalid JSON
            // closes the page.
            if (this.mContext != null && this.mContext instanceof Activity) {
                ((Activity) this.mContext).finish();
            }

            JSONObject jsonObject = new JSONObject(params);
            String result = jsonObject.optString("result");

            // Success is reported only when a result is present. For example, {"result":"ok"}
            // gives success("ok"), while {} gives no callback at all.
            if (!TextUtils.isEmpty(result)) {
                callback.success(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.error("param is not valid json");
        }

        return true;
    }

    private boolean handleOpenWindow(WVCallBackContext callback, String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // optString yields "" for a missing key, so {} skips navigation but still reports
            // success.
            String url = jsonObject.optString("url");
            if (!TextUtils.isEmpty(url)) {
                UniApi.getNavigator().openPageDefault(this.getContext(), url, null);
            }
            callback.success();
        } catch (JSONException e) {
            e.printStackTrace();
            callback.error("param is not valid json");
        }
        return true;
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // Action names must match exactly, including case.
        if ("openWindow".equals(action)) {
            return handleOpenWindow(callback, params);
        } else if ("nativeBack".equals(action)) {
            return handleNativeBack(callback, params);
        } else {
            return false;
        }
    }
}
