/*
 * Returns the string extra named by the "key" param from the intent of the hosting Activity.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * 从页面Intent中获取指定key的值
 */
@JsApiMetaData(method = "get_params", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class GetParams extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext context) {
        String key = params.getString("key");
        // Only an Activity context carries an intent; any other context gets an empty reply, and a
        // null intent gets no reply at all.
        if (mContext instanceof Activity) {
            Intent intent = ((Activity) mContext).getIntent();
            if (intent != null) {
                // getStringExtra gives null when the key is absent or not a String, and that null
                // is passed on.
                context.invokeSuccess(intent.getStringExtra(key));
            }
        } else {
            context.replyEmpty();
        }
        return true;
    }
}
