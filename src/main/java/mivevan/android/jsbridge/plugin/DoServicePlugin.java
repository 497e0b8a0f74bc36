/*
 * Turns a URL-style service call from the page into a FusionMessage, dispatches it on FusionBus
 * and relays the response to the JS callback. execute runs three steps in order. buildMessage
 * parses the "url" argument into scheme, service, actor, callback and params. normalizeParams
 * rewrites service names, response types and signing-request fields, using the "headers" argument.
 * sendMessage adds common params, attaches the callback and dispatches the message. Plain http(s)
 * and protocol-relative URLs are first rewritten into a page URL that opens a web view.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/** JS2Native 标准化协议插件
 */
@AutoService(JsApiPlugin.class)
@JsApiMetaData(
        method = "call_service",
        securityLevel = 0
)
public class DoServicePlugin extends JsApiPlugin {

    public static String parseUrlBody(String url) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String[] parts = url.split("[?]");

        String part1 = null;
        if (parts.length > 0) {
            String[] parts2 = parts[0].split("://");
            if (parts2.length > 1) {
                part1 = parts2[1];
            }
        }
        return part1;

    }

    /**
     * Matches the scheme by prefix; "bridge" is tested without a colon, and anything unmatched is
     * Unknow.
     */
    public static FusionMessage.SCHEME parseScheme(String url) {

        if (url != null) {
            if (url.startsWith("page:")) {
                return FusionMessage.SCHEME.Page;
            } else if (url.startsWith("native:")) {
                return FusionMessage.SCHEME.Native;
            } else if (url.startsWith("bridge")) {
                return FusionMessage.SCHEME.Bridge;
            }
        }
        return FusionMessage.SCHEME.Unknow;
    }

    private static void putParams(FusionMessage message, JSONObject params, boolean dataParamAsJsonObject) {
        if (params == null) return;
        for (String key : params.keySet()) {
            // With the flag set, the "data" object is not stored as a param; instead its JSON text
            // becomes the message's params string. Every other key, and data itself when the flag
            // is off, is copied as a single param.
            if ("data".equals(key) && dataParamAsJsonObject) {
                JSONObject dataObj = params.getJSONObject(key);
                if (dataObj != null) {
                    message.setParams(dataObj.toJSONString());
                }
            } else {
                 message.setParam(key, params.get(key));
            }
        }
    }

    public static String buildWebViewUrl(String url) {
        if(url!=null && (url.startsWith("http://")|| url.startsWith("https://"))){
            String params = "{}";
            try{
                // build the JSON with escaping so the url cannot inject extra keys
                JSONObject urlParams = new JSONObject();
                urlParams.put("url", url);
                params = URLEncoder.encode(urlParams.toJSONString(), "utf-8");
            }catch (UnsupportedEncodingException e){

            }
            return "page://act_webview?params="+params;
        }
        return null;
    }

    public static FusionMessage buildMessage(String url) {


        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A protocol-relative "//host/path" is given https, so the web view rewrite below picks it
        // up.
        if(url.startsWith("//")){
            url = "https:" + url;
        }
        String callback = null;
        String params = null;



        FusionMessage message = new FusionMessage();

        String ret = buildWebViewUrl(url);
        if(ret!=null){
            url = ret;
        }

        FusionMessage.SCHEME scheme = parseScheme(url);
        String body = parseUrlBody(url);

        JSONObject paramsJSON = null;


        int paramIdx = url.indexOf("?");
        if (paramIdx > 0) {
            String tParamsStr = url.substring(paramIdx + 1);
            if (tParamsStr != null) {
                try {
                    String[] paramArr = tParamsStr.split("&");
                    if (paramArr.length > 0) {
                        // A segment containing "params" is read as params; otherwise, one
                        // containing "callback" is read as callback. The value is taken after the
                        // key plus one character, so the form key=value is expected, and a later
                        // matching segment replaces an earlier one.
                        for (int i = 0, size = paramArr.length; i < size; i++) {
                            if (paramArr[i].contains("params")) {
                                params = paramArr[i].substring("params".length() + 1);
                            } else if (paramArr[i].contains("callback")) {
                                callback = paramArr[i].substring("callback".length() + 1);
                            }
                        }
                    }
                    // Decoding failures are swallowed and leave params and callback as they were;
                    // only a JSON parse failure below makes the whole build return null.
                    params = URLDecoder.decode(params, "UTF-8");
                    if(!TextUtils.isEmpty(callback)){
                        callback = URLDecoder.decode(callback, "UTF-8");
                    }

                } catch (Exception e) {
                }

                try {
                    paramsJSON = JSON.parseObject(params);

                } catch (Exception e) {
                    return null;
                }
            }
        }

        message.setScheme(scheme);
        String service = "";
        String actor = service;
        if (body != null) {
            // Exactly two path pieces split into service and actor, as in "biz/mtop_normal_sign".
            // Any other count, such as "act_webview" or "a/b/c", uses the whole body for both.
            // With no body, both stay "".
            String temp[] = body.split("/");
            int tempSize = temp.length;
            if (tempSize == 2) {
                service = temp[0];
                actor = temp[1];
            } else {
                service = body;
                actor = body;
            }
        }
        if (scheme == FusionMessage.SCHEME.Page) {
            message.setService(service);
            message.setCallback(callback);
            putParams(message, paramsJSON, true);
            // A page_name param overrides the actor taken from the path.
            Object page_name = (String) message.getParam("page_name");
            if (page_name != null) {
                message.setActor((String) page_name);
            } else {
                message.setActor(actor);
            }

        } else if (scheme == FusionMessage.SCHEME.Native) {
            if (body != null) {
                boolean dataParamAsJsonObject = true;
                // For the two signing actors under service biz, the data object stays a normal
                // param instead of becoming the params string. This check sees the raw name biz,
                // before normalizeParams renames it.
                if("biz".equals(service) && ("mtop_ecode_sign".equals(actor)||"mtop_normal_sign".equals(actor))){
                    dataParamAsJsonObject = false;
                }else{
                    dataParamAsJsonObject = true;
                }
                message.setService(service);
                message.setActor(actor);
                putParams(message, paramsJSON, dataParamAsJsonObject);
            }
        } else if (scheme == FusionMessage.SCHEME.Bridge) {
            // Bridge messages use the whole body as actor and set no service.
            message.setActor(body);
            putParams(message, paramsJSON, true);
        }

        return message;
    }

    /**JS2Native 标准化协议插件
     */
    @Override
    protected boolean execute(String action, JSONObject params, final JsCallBackContext context) {

        try {

            // buildMessage returns null for an empty URL or unparseable params. That case, like
            // any other Throwable below, ends in the catch, which logs it and reports its message
            // through invokeFailure.
            FusionMessage message = buildMessage(params.getString("url"));

            JSONObject headers = params.getJSONObject("headers");

            normalizeParams(message, headers);

            sendMessage(message, context);

        }catch (Throwable e) {
            UniApi.getLogger().e("DoServicePlugin", e.getMessage(), e);
            context.invokeFailure(e.getMessage());
        }

        return true;
    }

    public void sendMessage(FusionMessage message, final JsCallBackContext context) {

        message.setSupportJson(false);

        // set_cache is copied to setCache and the original key is kept, so both spellings reach
        // the service.
        if (message.containParam("set_cache")) {
            message.setParam("setCache", message.getParam("set_cache"));
        }

        message.setParam("x-ua", mWebView.getUserAgentString());
        message.setFusionCallBack(new FusionCallBack() {

            String responseText = null;
            // Taken when the callback is created just before dispatch, so the tracked duration
            // runs from dispatch to response.
            long startTime = System.currentTimeMillis();
            @Override
            public void onFailed(FusionMessage response) {
                Object data = response.getResponseData();
                if (data instanceof String) {
                    responseText = (String) data;
                } else if (data instanceof Intent) {
                    responseText = JsBridgeUtils.intentToJson((Intent) data);
                } else if (data == null) {
                    responseText = "";
                } else {
                    responseText = JSON.toJSONString(data);
                }
                // An empty response is replaced by an error object built from the response fields.
                // For example, code 500 with message "fail" gives
                // {"errorCode":"500","errorMsg":"fail"}, and errorDesc is added only when it is
                // non-empty.
                if(TextUtils.isEmpty(responseText)){
                    JSONObject errorObj = new JSONObject();
                    errorObj.put("errorCode", response.getErrorCode() + "");
                    errorObj.put("errorMsg", response.getErrorMsg());
                    if(!TextUtils.isEmpty(response.getErrorDesp())){
                        errorObj.put("errorDesc", response.getErrorDesp());
                    }
                    responseText = errorObj.toJSONString();
                }
                context.invokeFailure(responseText);
                if(mWebView.getTrackAdapter()!=null){
                    mWebView.getTrackAdapter().sendFusionEvent(response, startTime, false);
                }
            }

            @Override
            public void onFinish(FusionMessage response) {
                if(mWebView.getTrackAdapter()!=null){
                    // The service-finish hook runs before the reply is built; the fusion event is
                    // sent after invokeSuccess, with success true.
                    mWebView.getTrackAdapter().onServiceFinish();
                }
                Object data = response.getResponseData();
                if (data instanceof String) {
                    responseText = (String) data;
                } else if (data instanceof Intent) {
                    responseText = JsBridgeUtils.intentToJson((Intent) data);
                } else if (data == null) {
                    responseText = "";
                } else {
                    responseText = JSON.toJSONString(data);
                }
                context.invokeSuccess(responseText);
                if ("download_apk".equals(response.getActor())) {
                    Boolean isAutoInstall = (Boolean) response.getParam("is_auto_install");
                    String apkPath = (String) response.getParam("apk_path");
                    // Boolean.TRUE.equals treats a missing is_auto_install as false. The installer
                    // intent carries FLAG_ACTIVITY_NEW_TASK because mContext may not be an
                    // Activity.
                    if (Boolean.TRUE.equals(isAutoInstall)) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                        mContext.startActivity(intent);
                    }
                }

                if(mWebView.getTrackAdapter()!=null){
                    mWebView.getTrackAdapter().sendFusionEvent(response, startTime, true);
                }
            }
        });
        FusionBus.getInstance(mContext).dispatch(message);
    }

    protected void normalizeParams(FusionMessage message, JSONObject headers) {

        // Service biz is renamed to networkService, so the signing branch below also covers
        // messages built with the name biz.
        if ("biz".equals(message.getService())) {
            message.setService("networkService");
        }

        Map params = message.getParams();
        if (params.containsKey("type")) {

            Object value = params.get("type");

            // The types jsonp and originaljsonp become json and originaljson; other values are
            // left alone.
            if (value instanceof String) {
                if ("originaljsonp".equals(value)) {
                    message.setParam("type", "originaljson");
                }
                if ("jsonp".equals(value)) {
                    message.setParam("type", "json");
                }
            }
        }

        if ("networkService".equals(message.getService())) {
            String actor = message.getActor();

            // Signing requests get the JS method as reqMethod and the web view's current URL as
            // referer.
            if ("mtop_normal_sign".equals(actor) || "mtop_ecode_sign".equals(actor)) {
                if (params.containsKey("method")) {
                    message.setParam("reqMethod", params.get("method").toString());
                }
                message.setParam("referer", mWebView.getUrl());

                if (headers != null) {
                    if (message.containParam("headers")) {
                        // Existing headers are parsed from their text form and the caller's
                        // headers are put on top. So {"a":"1","b":"2"} with {"b":"3"} gives
                        // {"a":"1","b":"3"}.
                        JSONObject messageHeaders = JSON.parseObject(message.getParam("headers").toString());

                        messageHeaders.putAll(headers);
                        message.setParam("headers", messageHeaders);
                    } else {
                        message.setParam("headers", headers);
                    }
                }
            }
        }
    }

}
