/*
 * Sends a tracking call from JS chosen by a numeric type. Type 1 records a page enter with args as
 * a Bundle. Type 3 records a click named by name. Type 5 sends a custom event built from eid and
 * arg1 to arg3 in args. Other types send nothing but still reply success.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc JS方法
 */
@JsApiMetaData(method = "track", securityLevel = 2)
@AutoService({JsApiPlugin.class})
public class Track extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        try {
            // Null params throw here, and the catch replies empty instead of success. A missing
            // type gives 0, which matches no branch.
            int type = params.getIntValue("type");
            String key = params.getString("name");
            JSONObject args = params.getJSONObject("args");
            if (type == 1) {
                Bundle bundle = ConvertUtils.toBundle(args);
                UniApi.getUserTracker().trackPageEnter(mContext, key, bundle);
            } else if(type == 3){
                UniApi.getUserTracker().trackClick(null, null, key, null);
            } else if(type == 5){
                //5. 自定义埋点事件，可以自定义事件ID
                if(args != null && args instanceof JSONObject) {
                    // A missing eid becomes 0 and is sent as "0"; missing arg values are stored as
                    // null entries.
                    int eid = args.getIntValue("eid");
                    String arg1 = args.getString("arg1");
                    String arg2 = args.getString("arg2");
                    String arg3 = args.getString("arg3");
                    Map<String, String> params1 = new HashMap<>();
                    params1.put("eid", Integer.toString(eid));
                    params1.put("arg1", arg1);
                    params1.put("arg2", arg2);
                    params1.put("arg3", arg3);
                    UniApi.getUserTracker().trackCustomEvent(key, null, params1);
                }
            }

            // execute returns false whatever the outcome, so the result is reported only through
            // the callback's success or empty reply.
            callback.replySuccess();
        } catch (Exception e) {
            callback.replyEmpty();
        }
        return false;
    }

}
