/*
 * Runs a worker script in a JS context outside any page, and links it to the native JS bridge.
 * init reads the script's URL from config, creates the context and binds this object as the
 * script's native methodChannel. It then evaluates a bootstrap that defines window, a
 * methodChannel wrapper and console, and runs the script from the CDN cache or after downloading
 * it. Once the script has run, appLoaded opens evaluateJs, which calls window.appLaunch and the
 * login and page hooks. Script calls arrive at call, go to SimpleJsBridge, and come back through
 * SuccessCallback or FailureCallback, which call the named window function with the result.
 */
package mivevan.android.unicorn.urc.jsruntime;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.jscontext.TripJSIContext;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsCallback;
import mivevan.android.jsbridge.SimpleJsBridge;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.urc.CacheObject;
import mivevan.android.unicorn.urc.DownloadManager;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.urc.util.UrlKey;
import mivevan.android.unicorn.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

import java9.util.function.Consumer;

public class JsRuntime implements MethodChannel {
    /**
     * Created once by init; it stays null when worker_js is not configured.
     */
    private TripJSIContext mTripJSIContext;

    //// JsBridge
    private SimpleJsBridge mSimpleJsBridge;
    //worker_js
    private volatile boolean appLoaded = false;

    final void evaluateJs(String method, String params) {
        // Calls are dropped until the worker script has been evaluated. appLoaded is set only
        // after that, and it is volatile because the download callback may set it on another
        // thread.
        if (!appLoaded || TextUtils.isEmpty(method)) {
            return;
        }
        // Text that starts and ends with {, [, ' or " goes in as a JS literal. For example, {}
        // stays {}, ok becomes "ok", and an empty string becomes "" because the pattern needs at
        // least two characters.
        if (!StringUtils.matches(params, "^[\\{\\[\\'\\\"]([\\S\\s]*)[\\}\\]\\'\\\"]$")) {
            // plain text is passed as an escaped JS string literal
            params = JSON.toJSONString(String.valueOf(params));
        }
        // The typeof guard skips a hook the script does not define. For example, window.pageLeave
        // with {"url":"u"} becomes typeof window.pageLeave == 'function' &&
        // window.pageLeave({"url":"u"}).
        String js = String.format("typeof %s == 'function' && %s(%s)", method, method, params);
        mTripJSIContext.evaluate(js, new JsRuntimeMonitorTracker());
        LogHelper.log("JsRuntime", js);
    }


    private JsRuntime() {

    }

    /**
     * Holder is loaded on the first getInstance call, and JVM class initialization creates the
     * single instance only once, even across threads.
     */
    private static class Holder {
        private static final JsRuntime instance = new JsRuntime();
    }

    public static JsRuntime getInstance() {
        return Holder.instance;
    }

    public void init() {
        // Does nothing once the worker script has run.
        if (appLoaded) {
            return;
        }
        // With no worker_js in urc-config, init sets up nothing and every later evaluateJs is
        // dropped.
        String worker_js = UniApi.getConfigService().getString("urc-config", "worker_js", "");
        if (!TextUtils.isEmpty(worker_js)) {
            if (mSimpleJsBridge == null) {
                mSimpleJsBridge = GetIt.get(SimpleJsBridge.class);
                mSimpleJsBridge.attachActivity(null);
            }
            if (mTripJSIContext == null) {
                mTripJSIContext = TripJSIContext.create(StaticContext.getContext(), new JsRuntimeMonitorTracker());
            }
            if (mTripJSIContext != null) {
                // Binds this object as methodChannel through the MethodChannel interface, so the
                // script's methodChannel.call(url) reaches call below.
                mTripJSIContext.set("methodChannel", MethodChannel.class, JsRuntime.this, new JsRuntimeMonitorTracker(), new JsRuntimeMonitorTracker());
                //初始化methodChannel
                List<String> js = new ArrayList<>();
                // window is a plain object here. The JS wrapper defined next lives at
                // window.methodChannel, apart from the native methodChannel global that pushBack
                // finally calls.
                js.add("globalObject={};var window=globalObject;");

                // The wrapper replaces each function in params with a name under window. For
                // example, call('share', fn) sets successCallback and callbackCommand to fn and
                // names them share_suc_1 and share_cmd_2. Click handler keys give e_handler_ names
                // instead.
                js.add("var counterValue,generateUniqueId=(counterValue=0,function(){return counterValue+=1}),callbackTypes={successCallback:'suc_',callbackCommand:'cmd_',failCallback:'fail_'};function generateCallbackName(action,type,callbackFn,isErrorHandler){var wrappedCallback,globalCallbackName,uniqueId=(isErrorHandler?'e_handler_':action+'_'+(callbackTypes[type]||'callback_'))+generateUniqueId();window[uniqueId]=wrappedCallback=callbackFn,globalCallbackName=uniqueId;return function(){wrappedCallback.apply(null,arguments);if(!isErrorHandler)delete window[globalCallbackName]},uniqueId}window.methodChannel={version:'3.0.12',invokeMethod:function(action,params,successCallback,errorCallback){this.call(action,params,successCallback,errorCallback)},call:function(action,params,successCallback,errorCallback){if('function'==typeof params){errorCallback=successCallback,successCallback=params,params={}}params=params||{};if(successCallback){params.successCallback=successCallback;params.callbackCommand=params.callbackCommand||successCallback}if(errorCallback){params.failCallback=errorCallback}if(params.clickHandler||params.click_handler||params.click_callback||params.clickCallback){return this.pushBack(action,params,true),this}return this.pushBack(action,params),this},pushBack:function(action,params,useErrorHandler){params=params||{};for(var key in params){if(params.hasOwnProperty(key)){if('function'==typeof params[key]){params[key]=generateCallbackName(action,key,params[key],useErrorHandler)}if(params[key]&&'object'==typeof params[key]&&params[key].hasOwnProperty('length')){for(var i=0,length=params[key].length;i<length;i++){if('function'==typeof params[key][i]){params[key][i]=generateCallbackName(action,i,params[key][i])}}}}}methodChannel.call('bridge://'+action+'?params='+encodeURIComponent(JSON.stringify(params)))}};");
                // The script's console.log goes to the bridge's tlog action.
                js.add("var console={log:function(message){window.methodChannel.call('tlog',{'message':message})}};");
                mTripJSIContext.evaluate(TextUtils.join("\n", js), new JsRuntimeMonitorTracker());
            }
            // A cached worker script is run at once; only without one is the script downloaded.
            CacheObject cacheObject = ResourceManager.getInstance().getCdnCacheObject(worker_js);
            if (cacheObject != null) {
                //加载文件运行，不检查过期时间。
                String js = FileUtil.readFile(cacheObject.file.getAbsolutePath());
                if (mTripJSIContext != null) {
                    mTripJSIContext.evaluate(js, new JsRuntimeMonitorTracker());
                    appLoaded = true;
                    evaluateJs("window.appLaunch", "{}");
                } else {
                    LogHelper.d("JsRuntime", "mTripJSIContext == null");
                }
            } else {
                //下载成功，然后运行worker_js
                DownloadManager.DownloadRequest downloadRequest = new DownloadManager.DownloadRequest(worker_js, UrlKey.fromUrl(worker_js, true), false);
                // The download completes later, so init returns before the script runs, and
                // evaluateJs calls made meanwhile are dropped.
                DownloadManager.getInstance()
                        .download(downloadRequest)
                        .thenAccept(new Consumer<DownloadManager.DownloadResponse>() {
                            @Override
                            public void accept(DownloadManager.DownloadResponse response) {
                                // The script is saved first, so the next init takes the cached
                                // branch. With a null context it is kept but not run.
                                ResourceManager.getInstance().saveCdnCache(worker_js, response.body, JSON.toJSONString(response.headers).getBytes());
                                //preload to context
                                if (mTripJSIContext != null) {
                                    String js = new String(response.body);
                                    mTripJSIContext.evaluate(js, new JsRuntimeMonitorTracker());
                                    appLoaded = true;
                                    evaluateJs("window.appLaunch", "{}");
                                }
                            }
                        });
            }
        }
    }

    /**
     * A bridge call from the worker script: the action and its JSON params go to the bridge, and the
     * answer to the script's success or failure callback.
     */
    @Override
    public void call(String url) {
        Uri uri = Uri.parse(url);
        JSONObject params = JSON.parseObject(uri.getQueryParameter("params"));
        SuccessCallback success = new SuccessCallback();
        success.params = params;
        success.runtime = this;
        FailureCallback failure = new FailureCallback();
        failure.params = params;
        failure.runtime = this;
        mSimpleJsBridge.callMethod(uri.getHost(), params, success, failure);
    }

    public void onUserLoggedIn() {
        // Empty params become "", so the hook gets an empty string.
        evaluateJs("window.userLoggedIn", "");
    }

    public void onUserLoggedOut() {
        evaluateJs("window.userLoggedOut", "");
    }

    public void onPageEnter(TrackUrlParams trackUrlParams) {
        // The check skips building the JSON when evaluateJs would drop it anyway.
        if (appLoaded) {
            JSONObject page = new JSONObject();
            page.put("spm", trackUrlParams.getPageSpmCnt());
            page.put("url", trackUrlParams.getPageUrl());
            evaluateJs("window.pageEnter", page.toJSONString());
        }
    }

    public void onPageLeave(TrackUrlParams trackUrlParams) {
        if (appLoaded) {
            JSONObject page = new JSONObject();
            page.put("spm", trackUrlParams.getPageSpmCnt());
            page.put("url", trackUrlParams.getPageUrl());
            evaluateJs("window.pageLeave", page.toJSONString());
        }
    }

    public void onPageWillEnter(String url) {
        if (appLoaded) {
            JSONObject page = new JSONObject();
            page.put("url", url);
            evaluateJs("window.pageWillEnter", page.toJSONString());
        }
    }

    static class SuccessCallback implements JsCallback {

        JSONObject params;

        JsRuntime runtime;

        @Override
        public void onResult(String result) {
            String success = null;
            // The first key present wins, in the order successCallback, success_callback,
            // callbackCommand, callback_command. A name that is present but empty stops the
            // search, and nothing is called.
            if (params != null) {
                if (params.containsKey("successCallback")) {
                    success = params.getString("successCallback");
                } else if (params.containsKey("success_callback")) {
                    success = params.getString("success_callback");
                } else if (params.containsKey("callbackCommand")) {
                    success = params.getString("callbackCommand");
                } else if (params.containsKey("callback_command")) {
                    success = params.getString("callback_command");
                }
            }
            if (TextUtils.isEmpty(success)) {
                return;
            }
            // The result goes through evaluateJs, so a JSON object or array arrives as a value and
            // plain text as a string.
            runtime.evaluateJs("window." + success, result);
        }
    }

    static class FailureCallback implements JsCallback {

        JSONObject params;

        JsRuntime runtime;

        @Override
        public void onResult(String result) {
            String failed = null;
            // failCallback wins over fail_callback. When neither is present, a failure reaches no
            // script function.
            if (params != null) {
                if (params.containsKey("failCallback")) {
                    failed = params.getString("failCallback");
                } else if (params.containsKey("fail_callback")) {
                    failed = params.getString("fail_callback");
                }
            }

            if (TextUtils.isEmpty(failed)) {
                return;
            }
            runtime.evaluateJs("window." + failed, result);
        }
    }
}
