package mivevan.android.jsbridge.plugin.minipay;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.minipay.ZenvelixCpPay;

public class ZenvelixCpPayHelp implements ZenvelixCpPay.OnPayListener {

    /**
     * Does nothing when jsonObject is null, so no callback is sent. Only a missing "pay_params"
     * object is reported back to the page as an error.
     */
    public void startPay(Activity activity, JSONObject jsonObject,
                         JsCallBackContext callBackContext) {
        if (jsonObject != null) {
            JSONObject params = jsonObject.getJSONObject("pay_params");
            if (params != null) {
                ZenvelixCpPay.getInstance().pay(activity, params,this);
            } else {
                callBackContext.error("params is empty!");
            }
        }
    }

}
