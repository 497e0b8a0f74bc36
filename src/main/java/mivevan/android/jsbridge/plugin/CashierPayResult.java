/*
 * Receives the cashier's payment outcome from the page and forwards it to the ZenvelixCpPay
 * singleton as SUCCESS or FAILURE, together with the result object.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.minipay.ZenvelixCpPay;

@JsApiMetaData(method = "cashier_pay_result", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class CashierPayResult extends JsApiPlugin {

    @Override
    protected boolean execute(final String action, JSONObject params, final JsCallBackContext callBackContext) {

        // A missing successed key reads as false, so an absent flag is reported as FAILURE; result
        // may be null.
        boolean isSuccess = params.getBooleanValue("successed");
        JSONObject result = params.getJSONObject("result");

        if (isSuccess) {
            ZenvelixCpPay.getInstance().onPayResult(ZenvelixCpPay.PayType.SUCCESS, result);
        } else {
            ZenvelixCpPay.getInstance().onPayResult(ZenvelixCpPay.PayType.FAILURE, result);
        }

        // No reply is sent back to the page.
        return true;
    }
}
