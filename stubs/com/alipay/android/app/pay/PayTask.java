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

    /** The cashier's channel selection: no cashier, so it is cancelled. */
    public void selectPayChannel(String sid, String assignedChannel, String sellerId, String blackChannelList,
                                 String extendParams) {
        listener.onPayFailed(context, "6001", "cancelled", "");
    }

    /** No payment app, no channel. */
    public static String getPayChannel(Context context, String sid, String sellerId, String blackChannelList) {
        return null;
    }

    /** No payment app to open the biometric payment setting in. */
    public boolean openBiopay(String url, String sid) {
        return false;
    }

    /** The cashier request's parameters: the caller's pre-order parameters. */
    public static JSONObject getPreposeCashierRequestParams(Map<String, String> params, Context context) {
        JSONObject json = new JSONObject();
        json.putAll(params);
        return json;
    }
}
