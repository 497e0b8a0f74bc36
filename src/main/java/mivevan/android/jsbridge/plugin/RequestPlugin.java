/*
 * Runs an HTTP request for the web page as the "request" bridge method. execute checks the JSON
 * params and builds headers from the WebView's user agent, the CookieManager cookies for the URL
 * and any "header" object the caller passes. It then hands a filled RequestRunnable to the global
 * executor. The runnable sends the request synchronously on that worker thread and posts the
 * outcome back to the main thread, where the callback is answered. Error codes are -3 for a
 * missing url, -4 for a failure while preparing, -2 for a non-200 status and -1 for a failure
 * while sending.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;

import anet.channel.request.ByteArrayEntry;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.network.util.ANetworkConverter;

/**
 * 执行H5网络请求
 */
@JsApiMetaData(method = "request", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class RequestPlugin extends JsApiPlugin {

    /**
     * Carries everything one request needs; execute fills every field before submitting it, so run
     * reads them without further checks.
     */
    private class RequestRunnable implements Runnable {
        Context context;
        String url;
        MethodEnum method;
        String data;
        int timeout;
        Map<String, String> headers;
        JsCallBackContext callback;

        /**
         * Both reply helpers post to the main looper, so the callback is answered on the UI thread
         * and not on the executor thread.
         */
        private void postError(final String code, final String message) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.replyError(code, message);
                }
            });
        }

        private void postResult(final CallBackResult callBackResult) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.replyResult(callBackResult);
                }
            });
        }

        @Override
        public void run() {

            try {
                UniApi.getLogger().d("RequestRunnable", "url：" + url);

                Network network = new DegradableNetwork(context);
                Request request = new RequestImpl(url);
                // Redirects are not followed, so a 3xx answer reaches the status check below and
                // is reported as error -2.
                request.setFollowRedirects(false);
                // timeout is in seconds, so the default of 10 becomes a 10000 ms connect timeout.
                request.setConnectTimeout(timeout * 1000);
                request.setMethod(method.getMethod());
                if (data != null) {
                    request.setBodyEntry(new ByteArrayEntry(data.getBytes()));
                }
                if (headers != null && headers.size() > 0) {
                    request.setHeaders(ANetworkConverter.toHeaderList(headers));
                }

                request.setCookieEnabled(true);
                Response response = network.syncSend(request, context);

                // Only status 200 counts as success; the body bytes are turned into a String and
                // returned under the key "result".
                if (response.getStatusCode() == 200) {
                    byte[] bytedata = response.getBytedata();
                    String text = new String(bytedata);

                    UniApi.getLogger().d("RequestRunnable", "text：" + text);

                    CallBackResult callBackResult = new CallBackResult();
                    callBackResult.putString("result", text);
                    postResult(callBackResult);

                } else {
                    postError("-2", "invalid statusCode: " + response.getStatusCode());
                }

            } catch (Throwable e) {
                UniApi.getLogger().e("RequestRunnable", url, e);
                // Any throwable while building or sending ends in error -1, carrying the exception
                // message.
                postError("-1", e.getMessage());

            }

        }
    }

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {

        try {

            if (params.containsKey("url")) {
                String requestUrl = params.getString("url");
                String requestMethod = params.getString("method");
                // A missing or empty method defaults to GET.
                if (TextUtils.isEmpty(requestMethod)) requestMethod = "GET";

                int timeOut = 10;
                if (params.containsKey("timeout")) {
                    timeOut = params.getIntValue("timeout");
                }

                String cookies = CookieManager.getInstance().getCookie(requestUrl);

                Map<String, String> headers = new HashMap<>();
                // These defaults go in first, so entries from the caller's "header" object, added
                // by putAll below, replace them when the keys clash.
                headers.put("UserAgent", mWebView.getUserAgentString());
                headers.put("Cookie", cookies);

                if (params.containsKey("header")) {
                    headers.putAll(ConvertUtils.toStringMap(params.getJSONObject("header")));
                }

                RequestRunnable requestRunnable = new RequestRunnable();
                requestRunnable.context = mContext;
                requestRunnable.url = requestUrl;
                // The method name is upper-cased before the enum lookup, so "post" maps to POST;
                // an unknown name makes valueOf throw, and the catch turns that into error -4.
                requestRunnable.method = MethodEnum.valueOf(requestMethod.toUpperCase());
                requestRunnable.data = params.getString("data");
                requestRunnable.callback = callback;
                requestRunnable.timeout = timeOut;
                requestRunnable.headers = headers;

                GlobalExecutorService.getInstance().execute(requestRunnable);

            } else {
                callback.replyError("-3", "缺少必要参数 url");
            }


        } catch (Exception e) {
            UniApi.getLogger().e("RequestRunnable", e.getMessage(), e);
            callback.replyError("-4", e.getMessage());
        }



        // Returns true on every path, errors included, because the outcome is delivered through
        // the callback.
        return true;
    }

}
