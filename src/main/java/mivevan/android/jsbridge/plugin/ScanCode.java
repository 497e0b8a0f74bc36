/*
 * Opens the scan page as the "scan_code" bridge method and passes its result back to the page.
 * execute stores the callback and starts the page with request code 13. onActivityResult picks up
 * that code, parses the JSON in the "value" extra and replies. onDestroy drops the stored
 * callback.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

/**
 * 扫码
 *
 */
@JsApiMetaData(method = "scan_code", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class ScanCode extends JsApiPlugin {

    /**
     * Only the latest call's callback is kept, so a second scan started before the first returns
     * replaces it.
     */
    JsCallBackContext callback;

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {

        if (params.containsKey("action")) {
            String actionMode = params.getString("action");
            if (!TextUtils.isEmpty(actionMode)) {
                Bundle args = new Bundle();
                args.putBoolean("fromH5", true);
                // An action of "return", in any letter case, adds returnResult to the page
                // arguments. Any other non-empty action opens the page without it, and an empty
                // one does nothing.
                if ("return".equalsIgnoreCase(actionMode)) {
                    args.putBoolean("returnResult", true);
                }
                this.callback = callback;
                UniApi.getNavigator().openPageForResultDefault(mContext, "scan", args, 13);
            }
        } else {
            callback.replyError("-1", "no action param!");
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (13 != requestCode) {
            return;
        }

        // A null result Intent produces no reply at all.
        if (data != null) {

            try {
                String resultData = data.getStringExtra("value");
                JSONObject resultJson = JSON.parseObject(resultData);
                if (resultJson != null && resultJson.containsKey("scan_content")) {
                    String scanCode = resultJson.getString("scan_content");
                    JSONObject jsonRet = new JSONObject();
                    // A successful scan replies with JSON holding the scanned text under "code"
                    // and the fixed type "QR".
                    jsonRet.put("code", scanCode);
                    jsonRet.put("type", "QR");
                    if (resultData != null) {
                        callback.invokeSuccess(jsonRet.toJSONString());
                    }
                } else {
                    if (resultData != null) {
                        // A result without scan_content still succeeds, with an empty string.
                        callback.invokeSuccess("");
                    }
                }

            } catch (Throwable e) {
                callback.invokeFailure("");
                UniApi.getLogger().e("ScanCode", e.getMessage(), e);
            }

        }

    }

    @Override
    public void onDestroy() {
        callback = null;
    }

}
