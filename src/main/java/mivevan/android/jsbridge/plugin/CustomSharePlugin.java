/*
 * Forwards a page's share request to the native share service over FusionBus and relays the
 * outcome back to the JS callback. execute flattens the request's "data" object into the top-level
 * params. It then builds a Native message to service "share" with actor "preload_share", tags it
 * with the web view's user agent and dispatches it. The response arrives through onFinish or
 * onFailed and is turned into text for the callback. A request without a "data" key gets an empty
 * reply, and nothing is dispatched.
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

@AutoService(JsApiPlugin.class)
@JsApiMetaData(
        method = "custom_share",
        securityLevel = 0
)
public class CustomSharePlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, final JsCallBackContext context) {
        try {
            if (params.containsKey("data")) {
                JSONObject data = params.getJSONObject("data");
                if (data != null) {
                    // Flattening turns {"data":{"title":"t"},"from":"h5"} into
                    // {"title":"t","from":"h5"}, and keys inside data replace top-level keys of
                    // the same name. If data is null, the params are sent as they are.
                    params.remove("data");
                    params.putAll(data);
                }
                FusionMessage message = new FusionMessage();
                message.setScheme(FusionMessage.SCHEME.Native);
                message.setActor("preload_share");
                message.setParams(params);
                message.setService("share");
                message.setSupportJson(false);
                message.setParam("x-ua", mWebView.getUserAgentString());
                message.setFusionCallBack(new FusionCallBack() {

                    // Each callback instance has one such field, written by whichever of onFailed
                    // or onFinish runs.
                    String responseText = null;

                    @Override
                    public void onFailed(FusionMessage response) {
                        super.onFailed(response);
                        // Response data becomes text: strings pass through, an Intent goes through
                        // JsBridgeUtils.intentToJson, null becomes "" and anything else is
                        // serialized with fastjson.
                        Object data = response.getResponseData();
                        if (data instanceof String) {
                            responseText = (String) data;
                        } else if (data instanceof Intent) {
                            responseText = JsBridgeUtils.intentToJson((Intent) data);
                        } else if (data == null) {
                            responseText = "";
                        } else {
                            responseText = JSON.toJSONString(data);
                        }

                        context.invokeFailure(responseText);
                    }

                    @Override
                    public void onFinish(FusionMessage response) {
                        super.onFinish(response);
                        Object data = response.getResponseData();
                        // Unlike onFailed, an Intent here gets no special handling and is
                        // serialized by JSON.toJSONString.
                        if (data instanceof String) {
                            responseText = (String) data;
                        } else if (data == null) {
                            responseText = "";
                        } else {
                            responseText = JSON.toJSONString(data);
                        }
                        context.invokeSuccess(responseText);

                    }
                });
                FusionBus.getInstance(mContext).dispatch(message);
            } else {
                context.replyEmpty();
            }
        } catch (Exception e) {

        }

        return true;
    }

}
