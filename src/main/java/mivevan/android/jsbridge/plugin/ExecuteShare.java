/*
 * Forwards the execute_share bridge call to the native "share" service over FusionBus. When params
 * holds a "data" key, that object's entries are flattened into the top level and the message is
 * tagged with the WebView user agent. The FusionCallBack turns the service's response into a
 * string and passes it to invokeFailure or invokeSuccess. Without "data" it replies empty and
 * dispatches nothing. Exceptions while building the message are caught and ignored, and the method
 * still reports the action as handled.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

/**
 * 调起分享功能
 */
@JsApiMetaData(method = "execute_share", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class ExecuteShare extends JsApiPlugin {

    @Override
    protected boolean execute(final String action, JSONObject params, final JsCallBackContext context) {
        try {
            // The key's presence decides; a "data" key holding null still dispatches with the
            // remaining params.
            if (params.containsKey("data")) {
                JSONObject data = params.getJSONObject("data");
                if (null != data) {
                    // Removing before putAll keeps the nested object out of the message; keys from
                    // data overwrite equal top-level keys, e.g. {"data":{"title":"a"},"title":"b"}
                    // becomes {"title":"a"}.
                    params.remove("data");
                    params.putAll(data);
                }
                FusionMessage fusionMessage = new FusionMessage();
                fusionMessage.setScheme(FusionMessage.SCHEME.Native);
                fusionMessage.setActor("execute_share");
                fusionMessage.setParams(params);
                fusionMessage.setService("share");
                fusionMessage.setSupportJson(false);
                // Sends the WebView's user agent to the share service under "x-ua".
                fusionMessage.setParam("x-ua", mWebView.getUserAgentString());
                fusionMessage.setFusionCallBack(new FusionCallBack() {
                    // Shared by both callbacks; each assigns it before use.
                    String responseText = null;
                    @Override
                    public void onFailed(FusionMessage _fusionMessage) {
                        super.onFailed(_fusionMessage);
                        Object responseObject = _fusionMessage.getResponseData();
                        if (responseObject instanceof String) {
                            responseText = (String) responseObject;
                        } else if (responseObject instanceof Intent) {
                            responseText = JsBridgeUtils.intentToJson((Intent) responseObject);
                        } else if (responseObject == null) {
                            // A null response becomes an empty string so the page always receives
                            // a string.
                            responseText = "";
                        } else {
                            responseText = JSON.toJSONString(responseObject);
                        }
                        context.invokeFailure(responseText);
                    }

                    @Override
                    public void onFinish(FusionMessage _fusionMessage) {
                        super.onFinish(_fusionMessage);
                        Object responseObject = _fusionMessage.getResponseData();
                        if (responseObject instanceof String) {
                            responseText = (String) responseObject;
                        } else if (responseObject == null) {
                            responseText = "";
                        } else {
                            responseText = JSON.toJSONString(responseObject);
                        }
                        context.invokeSuccess(responseText);
                    }
                });

                // Results come back asynchronously through the callback above, not from this call.
                FusionBus.getInstance(mContext).dispatch(fusionMessage);
            } else {
                context.replyEmpty();
            }
        } catch (Exception e) {

        }

        // Always true, even when setup threw, so the bridge treats the action as handled.
        return true;
    }
}
