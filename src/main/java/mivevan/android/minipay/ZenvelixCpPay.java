/*
 * Plain stand-in for the app's cashier payment service (the cashier and UnionPay payments it hands on to):
 * no cashier or payment app is here, so nothing is ever paid. A payment answers unpaid at once, UnionPay
 * starts no payment app (the page's answer comes with the activity result it never gets), and no payment
 * app is installed.
 */
package mivevan.android.minipay;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

public class ZenvelixCpPay {
    private static final String TAG = "ZenvelixCpPay";
    private static ZenvelixCpPay instance;
    private OnPayListener listener;

    public enum PayType {
        SUCCESS, FAILURE
    }

    /** The payer waiting for the cashier's result (the bridge's helper takes no member of it). */
    public interface OnPayListener {
    }

    public static synchronized ZenvelixCpPay getInstance() {
        if (instance == null) {
            instance = new ZenvelixCpPay();
        }
        return instance;
    }

    public void pay(Activity activity, JSONObject params, OnPayListener listener) {
        this.listener = listener;
        JSONObject result = new JSONObject();
        result.put("resultStatus", "6001");
        result.put("memo", "cancelled");
        onPayResult(PayType.FAILURE, result);
    }

    /** The cashier's result ends the payment that waits for it. */
    public void onPayResult(PayType type, JSONObject result) {
        UniApi.getLogger().d(TAG, "pay result " + type + " " + result + (listener == null ? ", no payment waits" : ""));
        listener = null;
    }

    public void unionPay(Context context, String tradeNumber, String mode) {
        UniApi.getLogger().d(TAG, "no UnionPay app: " + tradeNumber + " not paid");
    }

    /** The payment apps installed: none here. */
    public static JSONArray getInstallApps(Context context, boolean payAppsOnly) {
        return new JSONArray();
    }
}
