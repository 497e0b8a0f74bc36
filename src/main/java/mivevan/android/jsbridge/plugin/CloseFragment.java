/*
 * Handles close by finishing the hosting activity with result code 3 and the call arguments as
 * JSON under "value", then replying success; a non-Activity context gets error -1.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = {"close"}, securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class CloseFragment extends JsApiPlugin {
    @Override
    public boolean execute(String method, JSONObject args, JsCallBackContext callBackContext) {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            Intent intent = new Intent();
            // Null args still close the page, just with an intent carrying no extra.
            if (args != null) {
                intent.putExtra("value", args.toJSONString());
            }
            activity.setResult(3, intent);
            activity.finish();
            callBackContext.replySuccess();
        } else {
            callBackContext.replyError("-1", "context != activity");
        }

        return true;
    }

}
