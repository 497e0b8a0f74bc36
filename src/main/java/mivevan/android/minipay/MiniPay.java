/*
 * Wraps the Alipay SDK's PayTask and OpenAuthTask behind one lazily created singleton, for paying
 * an order, choosing a pay channel, opening biometric pay and running account authorization. Each
 * pay-style call builds a new PayTask with a PayTaskListener. That listener forwards the first
 * result to the caller's OnPayListener, then sends a success or fail alarm to AppMonitor. The pay
 * entry points fill in a default callback URL when none is given, and payWithSignedOrder builds
 * its order string through MiniPayUtil. openAuth turns the SDK's end code and result bundle into a
 * JSON string for the listener, and queryBiopayType hands a VerifyIdentityTask to the global
 * executor.
 */
package mivevan.android.minipay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alipay.android.app.pay.PayTask;
import com.taobao.trip.minipay.alipayauth.OpenAuthTask;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 支付宝支付与授权
 */
public class MiniPay {

    /**
     * Log tag for the pay paths; the authorization path logs under "OpenAuth" instead.
     */
    private static final String TAG = "MiniPay";
    /**
     * Only getInstance writes this, and it does so under the class lock.
     */
    private static MiniPay instance;

    /**
     * Package-private, so code outside this package has to go through getInstance.
     */
    MiniPay() {
    }

    /**
     * PayTaskListener calls this after every successful callback, whatever its tag, so channel
     * selection and biopay successes are counted like payments.
     */
    static void reportSuccess() {
        commitSuccessAlarm();
    }

    /**
     * Builds the fail-alarm payload as a JSON object and leaves out each argument that is null or
     * empty. reportFailure always passes null for pageUrl, so memo "m" and result "r" with no spm
     * value give an object with only memo and result.
     */
    private static String buildMonitorJson(String spmCnt, String pageUrl, String memo, String result) {

        // At most four keys, one for each argument.
        int initialCapacity = 4;
        Map<String, String> map = new HashMap<String, String>(initialCapacity);
        if (!TextUtils.isEmpty(spmCnt)) {
            map.put("spm-cnt", spmCnt);
        }
        if (!TextUtils.isEmpty(pageUrl)) {
            map.put("pageUrl", pageUrl);
        }
        if (!TextUtils.isEmpty(memo)) {
            map.put("memo", memo);
        }
        if (!TextUtils.isEmpty(result)) {
            map.put("result", result);
        }
        return JSON.toJSONString(map);
    }

    /**
     * 获取拉起支付宝收银台所需的预下单参数，失败时返回null
     *
     * @param paramsMap 预下单参数
     * @param context
     * @return
     */
    public static JSONObject getPreposeCashierParams(Map<String, String> paramsMap, Context context) {
        // Any Throwable from the SDK call is logged and becomes a null result, so callers must
        // check for null.
        try {
            return PayTask.getPreposeCashierRequestParams(paramsMap, context);
        } catch (Throwable e) {
            UniApi.getLogger().logThrowable("getAlipayPreposeCashierRequestParams", e);
        }
        return null;
    }

    /**
     * Returns the given URL, or a fixed default callback URL when it is null or empty. Both pay
     * entry points pass their URL through here before logging and paying.
     */
    private String resolveCallbackUrl(String callback_url) {
        callback_url = TextUtils.isEmpty(callback_url)
            ? "exampleapp://smartbanner?params=%7B%22url%22%3A%22page%3A%5C%2F%5C%2Fall_order_list%22%7D"
            : callback_url;
        return callback_url;
    }

    /**
     * Lazy creation under the class lock, so concurrent first calls share one instance. MiniPay
     * keeps no per-call state; each call builds its own SDK task.
     */
    public static synchronized MiniPay getInstance() {
        if (instance == null) {
            instance = new MiniPay();
        }
        return instance;
    }

    /**
     * Pays with one complete order string. With a null Activity it only logs an error, and the
     * listener is never called.
     */
    private void payOrderString(Activity context, String orderInfo, OnPayListener listener, String callBackUrl, String type) {

        if (context != null) {
            new PayTask(context, new PayTaskListener(listener, type)).pay(orderInfo, callBackUrl);
        } else {
            UniApi.getLogger().e(TAG, "MinipayException", new Exception("minipay_context_is_null"));
        }
    }

    /**
     * Same as payOrderString, but gives the SDK the order info and its signature separately.
     */
    private void payOrderWithParams(Activity context, String orderInfo, String sign, OnPayListener listener, String callBackUrl,
                                    String type) {

        if (context != null) {
            new PayTask(context, new PayTaskListener(listener, type)).pay(orderInfo, sign, callBackUrl);
        } else {
            UniApi.getLogger().e(TAG, "MinipayException", new Exception("minipay_context_is_null"));
        }
    }

    //上报支付成功
    private static final void commitSuccessAlarm() {
        // Uses the same module and point names that reportFailure uses for failures.
        AppMonitor.Alarm.commitSuccess("Zenvelix_Android_Minipay", "minipay");
    }

    /**
     * Authorization with a fixed auth type, app id and the auth_user scope; the result arrives
     * through openAuth's callback handling.
     */
    public void startAuth(Activity activity, final OnPayListener listener) {

        String appId = "YOUR_AUTH_APP_ID";
        openAuth(activity, "PURE_OAUTH_SDK", appId, "auth_user", listener);
    }

    /**
     * @param activity 当前activity
     * @param authtype 授权类型，为空时使用PURE_OAUTH_SDK
     * @param appId 授权app应用id
     */
    public void openAuth(Activity activity, String authtype, String appId, String scope, final OnPayListener listener) {

        // A null activity only logs an error, and the listener gets no callback.
        if (activity != null) {
            // 拼接授权信息
            authtype = TextUtils.isEmpty(authtype) ? "PURE_OAUTH_SDK" : authtype;
            // Each call's URL carries a new random state value (see MiniPayUtil.buildAuthUrl).
            String authInfo = MiniPayUtil.buildAuthUrl(authtype, appId, scope);
            UniApi.getLogger().d("OpenAuth", authInfo);
            
            Map<String, String> bizParams = new HashMap<>();
            bizParams.put("url", authInfo);

            // The SDK runs account authorization for the URL and reports back through onResult.
            new OpenAuthTask(activity).execute(OpenAuthTask.BizType.AccountAuth, bizParams, new OpenAuthTask.Callback() {

                @Override
                public void onResult(int endCode, String memo, Bundle bundle) {

                    UniApi.getLogger().d("OpenAuth", "endCode: " + endCode + "; memo: " + memo);
                    JSONObject paraMaps = new JSONObject();
                    // Only end code 9000 with a non-null bundle goes on to read result_code. Any
                    // other end code, or a null bundle, falls to the failure branch with success
                    // false, the end code and the memo.
                    if (endCode == 9000 && bundle != null) {

                        // result_code decides the outcome: a missing value is a failure, the exact
                        // string SUCCESS is a success, and anything else is a failure.
                        Object resultCode = bundle.get("result_code");
                        if (null == resultCode) {
                            UniApi.getLogger().d("OpenAuth", "result code null");
                            paraMaps.put("success", "false");
                            paraMaps.put("resultStatus", String.valueOf(endCode));
                            paraMaps.put("memo", String.valueOf(memo));
                            listener.onFailure(String.valueOf(endCode), memo, paraMaps.toJSONString());
                        } else {

                            boolean isSuccess;
                            String resultCodeStr = resultCode.toString();
                            if (!"SUCCESS".equals(resultCodeStr)) {
                                UniApi.getLogger().d("OpenAuth", "result not success " + resultCodeStr);
                                paraMaps.put("success", "false");
                                paraMaps.put("resultStatus", String.valueOf(endCode));
                                paraMaps.put("memo", String.valueOf(memo));
                                isSuccess = false;
                            } else {
                                isSuccess = true;

                                paraMaps.put("success", "true");

                                UniApi.getLogger().d("OpenAuth", "success result: " + paraMaps.toJSONString());
                            }

                            // Copies every non-null bundle entry into the JSON as a string. An
                            // entry named success, resultStatus or memo overwrites the value set
                            // above. A Throwable here is only logged, and the callback still goes
                            // out with whatever was copied.
                            try {
                                Iterator<String> iterable = bundle.keySet().iterator();
                                while (iterable.hasNext()) {
                                    String key = iterable.next();
                                    Object obj = bundle.get(key);
                                    if (obj != null) {
                                        paraMaps.put(key, obj.toString());
                                    }
                                }
                            } catch (Throwable e) {

                                UniApi.getLogger().logThrowable("AlipayOpenAuth", e);
                            }

                            // On success the listener always gets status 9000 and a fixed message,
                            // not the SDK's memo.
                            if (isSuccess) {
                                listener.onSuccess("9000", "处理成功", paraMaps.toJSONString());
                            } else {

                                listener.onFailure(String.valueOf(endCode), memo, paraMaps.toJSONString());
                            }
                        }
                    } else {
                        UniApi.getLogger().d("OpenAuth", "result is null || endCode not ok");
                        paraMaps.put("success", "false");
                        paraMaps.put("resultStatus", String.valueOf(endCode));
                        paraMaps.put("memo", String.valueOf(memo));
                        listener.onFailure(String.valueOf(endCode), memo, paraMaps.toJSONString());
                    }
                }
            });
        } else {
            UniApi.getLogger().e(TAG, "MinipayException", new Exception("minipay_context_is_null"));
        }
    }

    /**
     * Pays with a separately signed order; the pay3 tag only appears in the listener's logs.
     */
    public void payByOrderInfo(Activity context, String orderInfo, String sign, OnPayListener listener, String callBackUrl) {

        callBackUrl = resolveCallbackUrl(callBackUrl);
        UniApi.getLogger().d(TAG, "paytask gotoPayByOrderInfo orderInfo: " + orderInfo);
        UniApi.getLogger().d(TAG, "paytask gotoPayByOrderInfo callback_url: " + callBackUrl);
        payOrderWithParams(context, orderInfo, sign, listener, callBackUrl, "pay3");
    }

    /**
     * 使用externToken和tradeNO拼接订单信息并发起支付，extendParams会追加到订单信息之后
     *
     * @param context
     * @param externToken
     * @param tradeNO
     * @param extendParams
     * @param listener
     * @param callbackUrl
     */
    public void payWithSignedOrder(Activity context, String externToken, String tradeNO, String extendParams, OnPayListener listener, String callbackUrl) {

        // A null Activity returns at once, with no log and no listener callback, unlike the other
        // pay paths.
        if (null == context) {
            return;
        }
        
        callbackUrl = resolveCallbackUrl(callbackUrl);
        // Builds the order string from the token, the trade number and the app's version name.
        String orderInfo = MiniPayUtil.buildOrderInfo(context, externToken, tradeNO);

        if (!TextUtils.isEmpty(extendParams)) {
            // Joins extendParams with a single &. The built string ends with the quoted appenv
            // field and no &, so "a=1" gives appenv="..."&a=1, while "&a=1" is appended unchanged.
            if (!extendParams.startsWith("&")) {
                orderInfo += "&";
            }
            orderInfo += extendParams;
        }
        UniApi.getLogger().d(TAG, "paytask gotoPay orderInfo: " + orderInfo);
        UniApi.getLogger().d(TAG, "paytask gotoPay callback_url: " + callbackUrl);
        payOrderString(context, orderInfo, listener, callbackUrl, "pay");
    }


    /**
     * Bridges one PayTask's results to one OnPayListener. The tag only marks which entry point
     * started the task in the logs.
     */
    private class PayTaskListener implements PayTask.OnPayListener {

        OnPayListener listener;
        String tag;

        /**
         * listenser may be null, as openBiopay passes it.
         */
        public PayTaskListener(OnPayListener listenser, String tag) {
            this.listener = listenser;
            this.tag = tag;
        }

        /**
         * Sends a fail alarm with the status and result. It is skipped for a null context and for
         * status 6001. Any Throwable is only logged, so reporting never breaks the SDK callback.
         */
        private void reportFailure(Context context, String resultStatus, String memo, String result) {

            if (null == context) {
                return;
            }

            try {
                String spmCnt = null;
                // The page's spm-cnt is added only when the context implements TrackParams.
                if (context instanceof TrackParams) {
                    spmCnt = ((TrackParams) context).getPageSpmCnt();
                }
                // 6001 不上报失败
                if (!TextUtils.equals(resultStatus, "6001")) {
                    AppMonitor.Alarm.commitFail("Zenvelix_Android_Minipay", "minipay",
                        buildMonitorJson(spmCnt, null, memo, result), resultStatus, result);
                }
            } catch (Throwable e) {
                UniApi.getLogger().logThrowable("minipay", e);
            }

        }

        @Override
        public void onPayFailed(Context context, String resultStatus, String memo, String result) {

            UniApi.getLogger().d(TAG, "pay task " + tag + " failed!!!");
            // The listener is cleared after its first result, so a repeated SDK callback can't
            // reach the caller twice. A null listener simply skips this step.
            if (listener != null) {
                listener.onFailure(resultStatus, memo, result);
                listener = null;
            }
            // The failure is reported after the caller has been told, and even when no listener
            // was set.
            reportFailure(context, resultStatus, memo, result);
        }

        @Override
        public void onPaySuccess(Context context, String resultStatus, String memo, String result) {
            UniApi.getLogger().d(TAG, "pay task " + tag + " successful!!!");
            if (listener != null) {
                listener.onSuccess(resultStatus, memo, result);
                listener = null;
            }
            MiniPay.reportSuccess();
        }
    }

    /** The cashier's channel selection; its choice comes to the listener. */
    public void selectPayChannel(Activity activity, String sid, String assignedChannel, String sellerId,
                                 String blackChannelList, OnPayListener listener, String extendParams) {
        // Uses the same PayTaskListener as payments, so a success here also sends the success
        // alarm.
        new PayTask(activity, new PayTaskListener(listener, "selectChannel"))
            .selectPayChannel(sid, assignedChannel, sellerId, blackChannelList, extendParams);
    }

    /** The channel the cashier would pay with (asked off the main thread). */
    public String getPayChannel(Context context, String sid, String sellerId, String blackChannelList) {
        return PayTask.getPayChannel(context, sid, sellerId, blackChannelList);
    }

    /** Asks the risk service which biometric payment the user may turn on. */
    public void queryBiopayType(String tbsId, VerifyIdentityService.VerifyIdentityServiceCallback callback) {
        // The task reads these fields when the executor runs it. The callback must be non-null,
        // because the task calls it without a check.
        VerifyIdentityTask task = new VerifyIdentityTask();
        task.tbsId = tbsId;
        task.callback = callback;
        GlobalExecutorService.getInstance().execute(task);
    }

    /** Opens the cashier's biometric payment setting at the url; false when it can't. */
    public boolean openBiopay(Activity activity, String url, String sid) {
        // There is no caller listener, so results only reach the logs and the success or fail
        // alarm.
        return new PayTask(activity, new PayTaskListener(null, "biopay")).openBiopay(url, sid);
    }

    /**
     * For openAuth, results is the JSON string built there; for pay tasks it is the SDK's result
     * string.
     */
    public interface OnPayListener {
        
        void onSuccess(String resultStatus, String memo, String results);

        void onFailure(String resultStatus, String memo, String results);
    }
}
