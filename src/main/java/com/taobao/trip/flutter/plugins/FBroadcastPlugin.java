/*
 * Bridge plugin that lets web pages reach Flutter through two methods. fbroadcast sends a named
 * broadcast. fdispatch_event sends an event to a named biz and can wait for a result. execute
 * routes by action name to a handler that checks the required string params and reports an error
 * through the callback context if any is empty; otherwise the handler calls FlutterUtil and
 * reports success.
 */
package com.taobao.trip.flutter.plugins;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.flutter.OnFlutterResult;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * The method names here must match the action strings compared in execute.
 */
@JsApiMetaData(method = {"fbroadcast", "fdispatch_event"}, securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class FBroadcastPlugin extends JsApiPlugin {

    private boolean handleFbroadcast(JSONObject params, JsCallBackContext context) {
        String name = params.getString("name");
        if (TextUtils.isEmpty(name)) {
            context.error("Bridge call error, no required params \"name\" is provided! stack: \n"
                    + "Bridge.call(\"fbroadcast\", " + params.toJSONString() + ")");
            return false;
        }

        // isSticky is false when absent, because fastjson's getBooleanValue returns false for a
        // missing key, and data is null when not given.
        FlutterUtil.broadcast(name, params.getBooleanValue("isSticky"), params.getJSONObject("data"));
        context.success();
        return true;
    }

    private boolean handleFdispatchEvent(JSONObject params, JsCallBackContext context) {
        String biz = params.getString("biz");
        String eventName = params.getString("name");
        if (TextUtils.isEmpty(biz) || TextUtils.isEmpty(eventName)) {
            context.error("Bridge call error, no required params \"biz\" or \"name\" is provided! stack: \n"
                    + "Bridge.call(\"fdispatch_event\", " + params.toJSONString() + ")");
            return false;
        }

        JSONObject data = params.getJSONObject("data");
        // When needResult is true, success is not reported here but from the result callback,
        // carrying Flutter's result serialised as JSON.
        boolean needResult = params.getBooleanValue("needResult");
        if (!needResult) {
            FlutterUtil.dispatchEvent(biz, eventName, data);
            context.success();
        } else {
            FlutterUtil.dispatchEventForResult(biz, eventName, data, new OnFlutterResult.OnResult() {
                @Override
                public void onResult(Object result) {
                    context.successWithData(JSON.toJSONString(result));
                }
            });
        }
        return true;
    }

    // The handlers return false only after reporting an error, so any false result from here is
    // paired with an error on the callback context.
    @Override
    protected boolean execute(String action, JSONObject args, JsCallBackContext callbackContext) {
        if (TextUtils.equals("fbroadcast", action)) {
            return handleFbroadcast(args, callbackContext);
        } else if (TextUtils.equals("fdispatch_event", action)) {
            return handleFdispatchEvent(args, callbackContext);
        }
        callbackContext.error("No such bridge method: " + action);
        return false;
    }


}
