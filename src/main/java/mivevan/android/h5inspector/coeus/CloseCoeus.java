/*
 * Handles the stop_coeus_debug bridge call. It reads the connection state, clears the debug id
 * shared with OpenCoeus and CoeusRouterIntercept, deletes the cached debug script, and returns the
 * state to the page as an isWorking flag.
 */
package mivevan.android.h5inspector.coeus;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.coeus.ZenvelixCoeus;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.io.File;

@JsApiMetaData(method = "stop_coeus_debug", securityLevel = 0x02)
@AutoService(JsApiPlugin.class)
public class CloseCoeus extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject data,
            JsCallBackContext callbackContext) {
        ZenvelixCoeus.getInstance().startWebSocket();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("isWorking", ZenvelixCoeus.getInstance().isConnected());
        // Emptying the id switches off the query tagging in CoeusRouterIntercept, which only acts
        // while this value is non-empty.
        OpenCoeus.debugId = "";
        // Remove the cached debug script downloaded when the session was opened
        File file = new File(StaticContext.context().getCacheDir(), "coeus_debug.js");
        file.delete();
        callbackContext.success(jsonObject.toJSONString());
        return true;
    }

}
