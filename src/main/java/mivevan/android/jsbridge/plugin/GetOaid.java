/*
 * Looks up the device OAID on the global executor and returns it to the page under data key
 * "oaid", replying with error "-1" if the lookup throws.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.openid.OpenDeviceId;
import com.google.auto.service.AutoService;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "get_oaid", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class GetOaid extends JsApiPlugin {
    @Override
    protected boolean execute(String method, JSONObject params, final JsCallBackContext context) {
        // The lookup runs off the calling thread, so the reply is sent from the executor thread
        // after execute has already returned true.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String oaid = OpenDeviceId.getOaid(mContext);
                    CallBackResult callBackResult = new CallBackResult();
                    callBackResult.addData("oaid", oaid);
                    context.success(callBackResult);
                } catch (Exception e) {
                    context.error("-1", "oaid获取失败");
                }
            }
        });

        return true;
    }
}
