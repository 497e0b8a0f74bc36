/*
 * Returns the channel part of the ttid, the text before the first "@", and falls back to the whole
 * ttid when there is no "@" or nothing precedes it.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

/**
 * 获取ttid
 */
@JsApiMetaData(method = "get_channel", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class GetChannel extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext context) {
        String ttid = UniApi.getEnvironment().getTtid();
        String channel;
        if (!TextUtils.isEmpty(ttid) && ttid.contains("@")) {
            String[] tt_array = ttid.split("@");
            if (null != tt_array && tt_array.length > 0) {
                channel = tt_array[0];
            } else {
                channel = "";
            }
        } else {
            channel = "";
        }

        if (!TextUtils.isEmpty(channel)) {
            context.invokeSuccess(channel);
        } else {
            // ttid may itself be empty or null here and is passed through as is.
            context.invokeSuccess(ttid);
        }
        return true;
    }
}
