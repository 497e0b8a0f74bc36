/*
 * Answers the "server_time" call with a JSON object whose timestamp holds the milliseconds from
 * SDKUtils.getCorrectionTimeMillis as a string, and whose date holds that same value formatted by
 * JsBridgeUtils.formatTime.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

import mtopsdk.mtop.global.SDKUtils;

@JsApiMetaData(method = "server_time", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class ServeTime extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject args, JsCallBackContext callbackContext) {
        TimeBean bean = new TimeBean();
        // Read once so that the timestamp and the formatted date describe the same instant.
        long currentTimeMillis = SDKUtils.getCorrectionTimeMillis();
        bean.setTimestamp(String.valueOf(currentTimeMillis));
        String timeStr = JsBridgeUtils.formatTime(currentTimeMillis);
        bean.setDate(timeStr);
        callbackContext.invokeSuccess(JSON.toJSON(bean).toString());
        return true;
    }
}
