package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "orange_config", runOnMainThread = false, securityLevel = 1)
public class OrangePlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        // Codes: -1 for missing params or an empty group. -2 for a null group map or any
        // exception, in which case the message is the exception text.
        if (params == null) {
            context.error("-1", "no params");
        } else {
            try {
                String group = params.getString("group");
                if (TextUtils.isEmpty(group)) {
                    context.error("-1", "no group name, set group first");
                    return true;
                }

                String key = params.getString("key");
                String defaultValue = params.getString("default_value");

                // When a key is given, the reply is a single-entry map {key: value} and
                // default_value is passed as the fallback. When no key is given, the whole group
                // is returned.
                if (!TextUtils.isEmpty(key)) {
                    String value = UniApi.getConfigCenter().getString(group, key, defaultValue);
                    Map<String, String> valueMap = new HashMap<>();
                    valueMap.put(key, value);
                    CallBackResult callBackResult = new CallBackResult();
                    callBackResult.addData("data", valueMap);
                    context.successWithResult(callBackResult);
                } else {
                    Map<String, String> result = UniApi.getConfigCenter().getConfigs(group);
                    if (result != null) {
                        CallBackResult callBackResult = new CallBackResult();
                        callBackResult.addData("data", result);
                        context.successWithResult(callBackResult);
                    } else {
                        context.error("-2", "result is null");
                    }
                }
            } catch (Exception e) {
                context.error("-2", e.getMessage());
            }
        }

        // This always returns true. Every path has already replied through context.
        return true;
    }
}
