/*
 * Answers client_time with the current time as a JSON object holding the epoch milliseconds as a
 * string and a formatted date from JsBridgeUtils.formatTime.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

import java.util.Calendar;

@JsApiMetaData(method = {"client_time"}, securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class ClientTime extends JsApiPlugin {
    @Override
    public boolean execute(String method, JSONObject args, JsCallBackContext callBackContext) {
        TimeBean timeBean = new TimeBean();
        // One reading feeds both fields, so timestamp and date always describe the same instant.
        long time = Calendar.getInstance().getTimeInMillis();
        timeBean.setTimestamp(String.valueOf(time));
        timeBean.setDate(JsBridgeUtils.formatTime(time));
        callBackContext.invokeSuccess(JSON.toJSON(timeBean).toString());
        return true;
    }
}
