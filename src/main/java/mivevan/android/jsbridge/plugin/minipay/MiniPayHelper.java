/*
 * Starts a payment through MiniPay from bridge parameters and reports the outcome to the
 * JavaScript side. startPay reads the order fields, stores the caller's callback context, attaches
 * the login sid as a user token and passes itself to MiniPay as the listener. onSuccess and
 * onFailure later wrap the status and memo in a TripAlipayResult and send it as JSON through that
 * stored context. The helper holds one callback context, so each startPay call replaces the one
 * that later results are sent to.
 */
package mivevan.android.jsbridge.plugin.minipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.login.Login;
import mivevan.android.minipay.MiniPay;
import mivevan.android.uniapi.UniApi;

public class MiniPayHelper implements MiniPay.OnPayListener {
    /**
     * Set by startPay before the payment is started. Both listener methods reply through it, so
     * they rely on startPay having run first.
     */
    private JsCallBackContext callbackContext;

    @Override
    public void onSuccess(String resultStatus, String memo, String result) {
        // The status and memo are passed through as MiniPay supplied them, with success set to
        // true, and then serialized with fastjson.
        TripAlipayResult result1 = new TripAlipayResult();
        result1.resultStatus = resultStatus;
        result1.memo = memo;
        result1.success = true;

        callbackContext.invokeSuccess(JSON.toJSON(result1).toString());
    }

    @Override
    public void onFailure(String resultStatus, String memo, String result) {
        // Same JSON shape as onSuccess, but with success set to false and sent through the failure
        // channel.
        TripAlipayResult result1 = new TripAlipayResult();
        result1.resultStatus = resultStatus;
        result1.memo = memo;
        result1.success = false;

        callbackContext.invokeFailure(JSON.toJSON(result1).toString());
    }

    /**
     * 打开阿里支付
     */
    public void startPay(Activity activity, JSONObject params, JsCallBackContext callBackContext){
        if(params != null) {
            if (params != null) {
                String alipay_id = params.getString("alipay_id");
                String order_info = params.getString("order_info");
                String order_detail_page = params.getString("order_detail_page");
                this.callbackContext = callBackContext;

                UniApi.getLogger().d("pay", "get order_detail_page: "+ order_detail_page);

                Login login = UniApi.getLogin();
                String sid = null;
                if (login != null) {
                    sid = login.getSid();
                }

                // order_info takes precedence: when both fields are present, payByOrderInfo is
                // used and alipay_id is ignored. Either path needs a non-empty sid.
                if (!TextUtils.isEmpty(order_info) && !TextUtils.isEmpty(sid)) {
                    try {
                        // The user token is the JSON string {"user_token": sid, "user_token_type":
                        // "tbsid"}.
                        JSONObject jsonToken = new JSONObject();
                        jsonToken.put("user_token", sid);
                        jsonToken.put("user_token_type", "tbsid");
                        String userToken = jsonToken.toJSONString();

                        MiniPay.getInstance().payByOrderInfo(activity, order_info, userToken, this, order_detail_page);
                    }
                    catch (Throwable th) {
                        // Exceptions thrown while starting the payment are only logged, and the
                        // JavaScript callback gets no answer in that case.
                        UniApi.getLogger().e("pay", th.getMessage(), th);
                    }
                }
                else if (!TextUtils.isEmpty(alipay_id) && !TextUtils.isEmpty(sid)) {
                    try {
                        MiniPay.getInstance().payWithSignedOrder(activity, sid, alipay_id, null, this, order_detail_page);
                    } catch (Throwable th) {
                        UniApi.getLogger().e("pay", th.getMessage(), th);
                    }
                }
                else {
                    // Also reached when an order field is present but no login or sid is
                    // available.
                    callBackContext.invokeFailure("alipay_id & order_info is empty!");
                }
            }
            else {
                callBackContext.invokeFailure("params is empty!");
            }
        }
    }
}
