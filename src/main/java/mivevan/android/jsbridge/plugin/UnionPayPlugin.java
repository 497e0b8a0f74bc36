/*
 * Starts a UnionPay payment with trade_number and mode through ZenvelixCpPay and reports the
 * outcome later from onActivityResult. That method reads the pay_result and result_data extras,
 * wraps them in a TripAlipayResult, and sends it as JSON through sendResult. A missing intent,
 * extras bundle or pay_result is reported as a cancel. The callback is stored in a field because
 * the reply comes in a later call.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.plugin.minipay.TripAlipayResult;
import mivevan.android.minipay.ZenvelixCpPay;

@AutoService({JsApiPlugin.class})
@JsApiMetaData(method = "union_pay", securityLevel = 0)
public class UnionPayPlugin extends JsApiPlugin {

    // Callback from the latest execute, used by onActivityResult and sendCancelResult.
    JsCallBackContext callback;

    @Override
    protected boolean execute(String action, JSONObject params, final JsCallBackContext callback) {
        this.callback = callback;
        String tn = params.getString("trade_number");
        String mode = params.getString("mode");
        ZenvelixCpPay.getInstance().unionPay(mContext, tn, mode);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither requestCode nor resultCode is checked, so any result delivered to this plugin is
        // treated as the payment result.
        if (null == data) {
            sendCancelResult();
            return;
        }
        Bundle extras = data.getExtras();
        if (null == extras) {
            sendCancelResult();
            return;
        }
        String payResult = extras.getString("pay_result");
        String error = extras.getString("result_data");

        if (TextUtils.isEmpty(payResult)) {
            sendCancelResult();
            return;
        }

        // Matching ignores case. A pay_result other than success, fail or cancel sends nothing, so
        // the JS side gets no reply.
        if (payResult.equalsIgnoreCase("success")) {
            // 银联支付成功
            TripAlipayResult tripSuccessResult = new TripAlipayResult();
            tripSuccessResult.resultStatus = payResult;
            tripSuccessResult.success = false;
            // result_data is passed through as result in each branch.
            tripSuccessResult.result = error;
            if(callback!=null){
                callback.sendResult(JSON.toJSON(tripSuccessResult).toString());
            }
        } else if (payResult.equalsIgnoreCase("fail")) {
            // 银联支付失败
            TripAlipayResult tripFailResult = new TripAlipayResult();
            tripFailResult.resultStatus = payResult;
            tripFailResult.success = false;
            tripFailResult.result = error;
            if(callback!=null){
                callback.sendResult(JSON.toJSON(tripFailResult).toString());
            }
        } else if (payResult.equalsIgnoreCase("cancel")) {
            // 用户取消了支付
            TripAlipayResult tripCancelResult = new TripAlipayResult();
            tripCancelResult.resultStatus = payResult;
            tripCancelResult.success = false;
            tripCancelResult.result = error;
            if(callback!=null){
                callback.sendResult(JSON.toJSON(tripCancelResult).toString());
            }
        }
    }

    // Sends resultStatus "cancel" with a fixed message, used when no usable pay_result came back.
    private void sendCancelResult() {
        TripAlipayResult tripSuccessResult = new TripAlipayResult();
        tripSuccessResult.resultStatus = "cancel";
        tripSuccessResult.success = false;
        tripSuccessResult.result = "取消";
        if(callback!=null){
            callback.sendResult(JSON.toJSON(tripSuccessResult).toString());
        }
    }
}
