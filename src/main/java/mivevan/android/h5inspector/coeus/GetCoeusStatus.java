/*
 * Handles the get_coeus_status bridge call by answering the page with the singleton's current
 * connection state as an isWorking flag, without changing anything.
 */
package mivevan.android.h5inspector.coeus;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.coeus.ZenvelixCoeus;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "get_coeus_status", securityLevel = 0x02)
@AutoService(JsApiPlugin.class)
public class GetCoeusStatus extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject data,
            JsCallBackContext callbackContext) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("isWorking", ZenvelixCoeus.getInstance().isConnected());
        callbackContext.success(jsonObject.toJSONString());
        return true;
    }

}
