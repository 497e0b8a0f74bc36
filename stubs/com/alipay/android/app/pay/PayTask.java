/*
 * Stand-in for the payment SDK's cashier (com.alipay.android.app.pay.PayTask): there is no payment app
 * here, so every payment answers unpaid (result status 6001, cancelled) through the listener.
 */
package com.alipay.android.app.pay;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class PayTask {
    private final Context context;
    private final OnPayListener listener;

    public interface OnPayListener {
        void onPaySuccess(Context context, String resultStatus, String memo, String result);

        void onPayFailed(Context context, String resultStatus, String memo, String result);
    }

    public PayTask(Context context, OnPayListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void pay(String orderInfo, String callbackUrl) {
        listener.onPayFailed(context, "6001", "cancelled", "");
    }

    public void pay(String orderInfo, String sign, String callbackUrl) {
        listener.onPayFailed(context, "6001", "cancelled", "");
    }

    /** The cashier request's parameters: the caller's pre-order parameters. */
    public static JSONObject getPreposeCashierRequestParams(Map<String, String> params, Context context) {
        JSONObject json = new JSONObject();
        json.putAll(params);
        return json;
    }
}
