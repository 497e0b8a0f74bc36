/*
 * Dispatches fptTrack bridge calls on params.action to handlers that set, read or delete values in
 * the UniApi user tracker, passing each handler the nested "params" object. Each handler replies
 * once with success or with an error code: -1 for missing params or a wrong context, -2 for an
 * empty key, and -3 when the tracker rejects the change. setFpt, getFpt and getFptCore require the
 * plugin context to be an Activity, while setNextPageFpt and deleteFpt do not.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "fptTrack", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class FptTrack extends JsApiPlugin {
    @Override
    public boolean execute(String method, JSONObject params, JsCallBackContext context) {
        // Any other method name gets no reply, but the call is still reported as handled.
        if ("fptTrack".equals(method)) {
            String action = params.getString("action");
            JSONObject innerObject = params.getJSONObject("params");
            // A null action is mapped to "" so the string switch cannot throw, and it lands in the
            // default error.
            switch (action == null ? "" : action) {
                case "setFpt":
                    handleSetFpt(innerObject, context);
                    break;
                case "getFpt":
                    handleGetFpt(innerObject, context);
                    break;
                case "setNextPageFpt":
                    handleSetNextPageFpt(innerObject, context);
                    break;
                case "deleteFpt":
                    handleDeleteFpt(innerObject, context);
                    break;
                case "getFptCore":
                    handleGetFptCore(context);
                    break;
                default:
                    context.error("The action does not match");
                    break;
            }
        }
        return true;
    }

    /**
     * The key is required. The value may be null and is passed to the tracker unchecked, so the
     * tracker's result decides between success and -3.
     */
    private void handleSetFpt(JSONObject params, JsCallBackContext context) {
        if ((params == null) || !(mContext instanceof Activity)) {
            context.error("-1", "params == null || context != Activity");
            return;
        }

        String spm = params.getString("key");
        String spmValue = params.getString("value");

        if (TextUtils.isEmpty(spm)) {
            context.error("-2", "params.key is empty");
            return;
        }
        boolean success = UniApi.getUserTracker().setFpt(mContext, spm, spmValue);
        if (success) {
            context.success();
        } else {
            context.error("-3", "设置出错，可能字符串超长或者不符合规则 \"^[0-9A-Za-z\\\\.@_]+$\"");
        }
    }

    /**
     * The nested params are optional here, and a missing object or key passes a null key to
     * getFpt. The value comes back under data key "fpt".
     */
    private void handleGetFpt(JSONObject params, JsCallBackContext context) {
        if (!(mContext instanceof Activity)) {
            context.error("-1", "params == null || context != Activity");
            return;
        }
        String spm = null;
        if (params != null) {
            spm = params.getString("key");
        }

        String fpt = UniApi.getUserTracker().getFpt(mContext, spm);
        CallBackResult callBackResult = new CallBackResult();
        callBackResult.addData("fpt", fpt);
        context.success(callBackResult);
    }

    /**
     * The value is stored for the page named by key, independent of the current context.
     */
    private void handleSetNextPageFpt(JSONObject params, JsCallBackContext context) {
        if (params == null) {
            context.error("-1", "params == null");
            return;
        }
        String page = params.getString("key");
        String spmValue = params.getString("value");

        if (TextUtils.isEmpty(page)) {
            context.error("-2", "params.key is empty");
            return;
        }

        boolean success = UniApi.getUserTracker().setNextPageFpt(page, spmValue);
        if (success) {
            context.success();
        } else {
            context.error("-3", "设置出错，可能字符串超长或者不符合规则 \"^[0-9A-Za-z\\\\.@_]+$\"");
        }
    }

    /**
     * The "reason" field, which may be null, is passed as the third argument to deleteFpt.
     */
    private void handleDeleteFpt(JSONObject params, JsCallBackContext context) {
        if (params == null) {
            context.error("-1", "params == null");
            return;
        }
        String spm = params.getString("key");
        String spmValue = params.getString("reason");

        if (TextUtils.isEmpty(spm)) {
            context.error("-2", "params.key is empty");
            return;
        }

        boolean success = UniApi.getUserTracker().deleteFpt(mContext, spm, spmValue);
        if (success) {
            context.success();
        } else {
            context.error("-3", "设置出错，可能字符串超长或者不符合规则 \"^[0-9A-Za-z\\\\.@_]+$\"");
        }
    }

    /**
     * Takes no params, and replies under the same data key "fpt" that getFpt uses.
     */
    private void handleGetFptCore(JsCallBackContext context) {
        if (!(mContext instanceof Activity)) {
            context.error("-1", "context != Activity");
            return;
        }

        String fptCore = UniApi.getUserTracker().getFptCore(mContext);
        CallBackResult callBackResult = new CallBackResult();
        callBackResult.addData("fpt", fptCore);
        context.success(callBackResult);
    }
}
