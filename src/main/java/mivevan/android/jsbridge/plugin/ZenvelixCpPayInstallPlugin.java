/*
 * Replies to cppay_app_install with the result of ZenvelixCpPay.getInstallApps under data key
 * "result".
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.minipay.ZenvelixCpPay;

@JsApiMetaData(method = "cppay_app_install", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class ZenvelixCpPayInstallPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String method, JSONObject params, JsCallBackContext context) {
        CallBackResult callBackResult = new CallBackResult();
        // The call runs synchronously on the calling thread, and the reply is sent before execute
        // returns.
        callBackResult.addData("result", ZenvelixCpPay.getInstallApps(this.mContext, true));
        context.success(callBackResult);
        return true;
    }
}
