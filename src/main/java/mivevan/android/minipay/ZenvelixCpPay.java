/*
 * Plain stand-in for the app's cashier payment service (the cashier and UnionPay payments it hands on to):
 * no cashier or payment app is here, so nothing is ever paid. A payment answers unpaid at once to the payer
 * that waits for it; UnionPay opens a screen that stands where the payment app's would and comes back
 * cancelled (the page's answer comes with that activity result); no payment app is installed.
 */
package mivevan.android.minipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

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

    /** The payer waiting for the cashier's result. */
    public interface OnPayListener {
        void onPayResult(PayType type, JSONObject result);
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
        OnPayListener waiting = listener;
        listener = null;
        if (waiting != null) {
            waiting.onPayResult(type, result);
        }
    }

    public void unionPay(Context context, String tradeNumber, String mode) {
        UniApi.getLogger().d(TAG, "no UnionPay app: " + tradeNumber + " not paid");
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(new Intent(context, UnionPayActivity.class), 10);
        }
    }

    /** Where the UnionPay app's payment screen would be: with no payment app the payment comes back cancelled. */
    public static class UnionPayActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /** The payment apps installed: none here. */
    public static JSONArray getInstallApps(Context context, boolean payAppsOnly) {
        return new JSONArray();
    }
}
