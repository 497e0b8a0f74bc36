/*
 * Sends a page's payment request to the ZenvelixCpPay singleton and reports the outcome back to
 * that page. startPay takes "pay_params" out of the request, stores the page's callback and
 * registers itself as the pay listener. onPayResult later routes the cashier's answer to success
 * or error on the stored callback.
 */
package mivevan.android.jsbridge.plugin.minipay;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.minipay.ZenvelixCpPay;

public class ZenvelixCpPayHelp implements ZenvelixCpPay.OnPayListener {
    private JsCallBackContext callBackContext;

    public void startPay(Activity activity, JSONObject jsonObject,
                         JsCallBackContext callBackContext) {
        // A null request returns at once, and the callback is never invoked.
        if (jsonObject != null) {
            JSONObject params = jsonObject.getJSONObject("pay_params");
            if (params != null) {
                // The callback is stored before pay starts so that onPayResult can reach it. A
                // second startPay call replaces the callback held from the first.
                this.callBackContext = callBackContext;
                ZenvelixCpPay.getInstance().pay(activity, params,this);
            } else {
                callBackContext.error("params is empty!");
            }
        }
    }

    /** The cashier's result goes back to the page that started the payment. */
    @Override
    public void onPayResult(ZenvelixCpPay.PayType type, JSONObject result) {
        // Every type other than SUCCESS goes to error. String.valueOf turns a null result into the
        // text "null" rather than throwing.
        if (type == ZenvelixCpPay.PayType.SUCCESS) {
            callBackContext.success(String.valueOf(result));
        } else {
            callBackContext.error(String.valueOf(result));
        }
    }
}
