/*
 * Forwards a log line from JS into the UniApi logger. tag defaults to "bridge" and level defaults
 * to "debug". A null message is skipped, but success is still returned. runOnMainThread=false lets
 * it run off the main thread.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "tlog", runOnMainThread = false, securityLevel = 1)
@AutoService({JsApiPlugin.class})
public class TlogPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(final String action, final JSONObject params, final JsCallBackContext callback) {
        String tag = params.getString("tag");
        if (TextUtils.isEmpty(tag)) {
            tag = "bridge";
        }
        String message = params.getString("message");
        String level = params.getString("level");
        if (TextUtils.isEmpty(level)){
            level = "debug";
        }
        if (message != null) {
            // The level match is exact and case-sensitive: "info" and "error" have their own
            // branches, and anything else, such as "warn" or "INFO", logs at debug.
            switch (level) {
                case "info":
                    UniApi.getLogger().i(tag, message);
                    break;
                case "error":
                    UniApi.getLogger().e(tag, message);
                    break;
                default:
                    UniApi.getLogger().d(tag, message);
                    break;
            }
        }
        callback.successWithoutData();
        return true;
    }

}
