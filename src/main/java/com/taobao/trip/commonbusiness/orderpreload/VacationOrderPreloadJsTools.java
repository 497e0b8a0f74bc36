/*
 * Preloads order data by running a JS method and caching what it returns. getPreOrderData asks the
 * fusion bus to call getMiniParams from the given script URL with the JSON parameters. When the
 * reply reports success with a usable result, cacheMiniParams sends that result to a bundle for
 * storage with an expiry in milliseconds. requestFullData is separate: it asks the same bundle to
 * fetch all data for a page URL. Every call is fire-and-forget, and the callbacks pass through to
 * the base class apart from the success path.
 */
package com.taobao.trip.commonbusiness.orderpreload;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

public class VacationOrderPreloadJsTools {

    private final static String PRE_LOAD_DETAIL_JS_METHOD = "getMiniParams";

    /**
     * js拉取我方给的js进行接口预加载，并且进行缓存入库
     */
    public static void getPreOrderData(JSONObject paramsObject, String fullJsRequestUrl, final int cacheTime) {
        // Without parameters or a script URL nothing is sent.
        if (paramsObject == null || TextUtils.isEmpty(fullJsRequestUrl)) {
            return;
        }
        FusionMessage message = null;
        try {
            message = new FusionMessage("zapdos", "call_method_other");
            message.setParam("method", PRE_LOAD_DETAIL_JS_METHOD);
            message.setParam("jsUrl", fullJsRequestUrl);
            message.setParam("params", paramsObject.toJSONString());
            // Requests that the JS call run asynchronously; the result arrives in onFinish.
            message.setParam("isAsync", Boolean.TRUE);
            message.setContext(StaticContext.getContext());
            message.setFusionCallBack(new FusionCallBack() {
                @Override
                public void onFinish(FusionMessage msg) {
                    try {
                        super.onFinish(msg);
                        Object responseData = msg.getResponseData();
                        if (msg.getResponseData() != null) {
                            // The reply is cast to String; any other type throws and is logged by
                            // the catch below.
                            JSONObject jsonObject = JSON.parseObject((String) responseData);
                            if (jsonObject != null) {
                                // getBooleanValue gives false when the key is missing, so such
                                // replies are not cached.
                                boolean isSuccess = jsonObject.getBooleanValue("isSuccess");
                                if (isSuccess) {
                                    String result = jsonObject.getString("result");
                                    // Rejects both an empty result and the literal text null,
                                    // which a JS null can serialize to.
                                    if (!TextUtils.isEmpty(result) && !TextUtils.equals("null", result)) {
                                        cacheMiniParams(result, cacheTime);
                                    }
                                }
                            }

                        }
                    } catch (Exception e) {
                        // Only the message is logged, so the stack trace is lost.
                        UniApi.getLogger().e("VacationJsTools", e.getMessage());
                    }

                }

                @Override
                public void onFailed(FusionMessage msg) {
                    super.onFailed(msg);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }
            });
            FusionBus.getInstance(StaticContext.getContext()).sendMessage(message);
        } catch (Exception e) {
            // Errors while building or sending the message are logged; there is no retry.
            UniApi.getLogger().e("VacationJsTools", e.getMessage());
        }
    }

    /**
     * 负责将预加载js生成的数据交给bundle入库
     */
    private static void cacheMiniParams(String params, int cacheTime) {
        // The unit is minutes: for example, 5 becomes 300000 ms below.
        if (cacheTime <= 0) {
            // 缓存时间不合理时按一分钟处理
            cacheTime = 1;
        }
        FusionMessage message = new FusionMessage("fliggybuy", "mini_batch_fetch");// 启用bundle的id
        message.setParam("params", params);   // js生成的对应业务数据
        // int arithmetic: values above 35791 minutes exceed the int range and wrap.
        message.setParam("cacheExpiredTime", cacheTime * 60 * 1000); // 该组数据的缓存时间（毫秒）
        // Every handler only calls the base class, so the outcome of storage is never checked.
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onFailed(FusionMessage msg) {
                super.onFailed(msg);
            }

            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
        FusionBus.getInstance(StaticContext.getContext()).sendMessage(message);
    }

    /**
     * Unlike getPreOrderData, there is no check on the URL, so null or empty values are sent as
     * given.
     */
    public static void requestFullData(String fullRequestUrl) {
        // 请求该页面地址对应的完整数据
        FusionMessage message = new FusionMessage("fliggybuy", "trip_batch_fetch");
        message.setParam("pageUrl", fullRequestUrl);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onFailed(FusionMessage msg) {
                super.onFailed(msg);
            }

            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
        FusionBus.getInstance(StaticContext.getContext()).sendMessage(message);
    }
}
