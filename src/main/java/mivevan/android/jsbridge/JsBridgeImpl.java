/*
 * Dispatches calls from page script to native plugins and returns their replies. callMethod
 * requires setup to have run, lets an optional method handler take the call first, records it in
 * the debug helper, and checks permission through authCheck. It then resolves the plugin and posts
 * a message to a main-looper Handler, whose handleMessage runs the plugin or sends a failure
 * reply. The message codes are 0 execute, 1 execution failed, 2 no permission and 3 no such
 * method. Plugin instances are created on first use and cached by class name, and lifecycle calls
 * and request interception fan out over that cache.
 */
package mivevan.android.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.google.auto.service.AutoService;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.h5inspector.model.Bridge;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.IWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registered as a ServiceLoader provider of JsBridge, so it needs its public no-argument
 * constructor.
 */
@AutoService(JsBridge.class)
public class JsBridgeImpl implements JsBridge, Handler.Callback{
    /**
     * Keyed by plugin class name, not API name, so every API that PluginManager maps to one class
     * shares a single instance within this bridge.
     */
    protected Map<String, JsApiPlugin> plugins = new ConcurrentHashMap<>();
    protected IWebView webView;
    protected DebugHelper debugHelper;
    protected JsApiAuthCheck authCheck;


    /**
     * Bound to the main looper, so handleMessage and every reply run on the main thread, whatever
     * thread called callMethod.
     */
    protected Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * Builds a failure record with successCount 0, failCount 1 and the reason in errorCode, e.g.
     * "no_method" for an unknown API, and sends it as the JSBridgeMonitor custom event.
     */
    public static void reportMonitor(String api, String url, String result){
        Map<String, String> map = new HashMap<>();
        map.put("bizType", "base");
        map.put("page", "jsbridge");
        map.put("monitorPoint", "bridge");
        map.put("successCount", "0");
        map.put("failCount", "1");
        map.put("errorCode", result);
        map.put("errorMsg", "");
        map.put("api", api);
        map.put("pageUrl", url);
        UniApi.getUserTracker().trackCustomEvent("JSBridgeMonitor",null, map);
    }

    /**
     * Carries one call from callMethod to handleMessage. plugin is set only once the API resolves,
     * and bridge only when a debug helper exists.
     */
    class JsCallMethodContext {
        String api;
        JSONObject params;
        JsCallback successCallback;
        JsCallback failCallback;
        JsApiPlugin plugin;
        Bridge bridge;
    }


    /**
     * The context travels in obj and the code in what.
     */
    private void sendMessage(int what, JsCallMethodContext callMethodContext){
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = callMethodContext;
        handler.sendMessage(msg);
    }


    @Override
    public WebResourceResponse shouldInterceptRequest2(IWebView view, WebResourceRequest request) {
        WebResourceResponse response;
        // Asks only the plugins already created, in the map's iteration order, and returns the
        // first non-null response.
        for(Object plugin : plugins.values()){
            if(plugin instanceof JsApiPlugin){
                response = ((JsApiPlugin) plugin).shouldInterceptRequest(view,request);
                if(response!=null){
                    return response;
                }
            }
        }
        return null;
    }

    @Override
    public void setup(IWebView iWebview) {
        // Must run before callMethod, which throws while webView is null.
        this.webView = iWebview;

        // A web view that checks its page's bridge calls (TripWebview: domain whitelist against API level) does so.
        this.authCheck = iWebview instanceof JsApiAuthCheck ? (JsApiAuthCheck) iWebview : new JsApiAuthCheck() {
            @Override
            public boolean apiAuthCheck(IWebView iWebview, String api) {
                return true;
            }
        };

        // A WebView gets the per-WebView helper; otherwise an Activity context gets the
        // per-activity helper. Any other context leaves debugHelper null, so calls are not
        // recorded.
        ZenvelixInspectorManager manager = ZenvelixInspectorManager.getInstance();
        if(manager != null){
            if(webView instanceof WebView){
                debugHelper = manager.getWebViewHelper((WebView) webView);
            }else{
                if(webView.getContext() instanceof Activity){
                    debugHelper = manager.getActivityHelper((Activity) webView.getContext());
                }
            }
        }
    }

    protected MethodCallback methodHandler;

    @Override
    public void setMethodCallback(MethodCallback methodCallback) {
        this.methodHandler = methodCallback;
    }

    @Override
    public void callMethod(String method, JSONObject data, JsCallback successCallback, JsCallback failureCallback) {
        if(webView==null){
            throw new RuntimeException("未调用setup()");
        }
        // The page's own handler answers first; it returns whether the app's plugin still answers the call.
        if (methodHandler != null && !methodHandler.handle(method, data, successCallback, failureCallback)) {
            return;
        }

        JsCallMethodContext callMethodContext = new JsCallMethodContext();
        callMethodContext.api = method;
        callMethodContext.params = data;
        callMethodContext.successCallback = successCallback;
        callMethodContext.failCallback = failureCallback;

        // Recording happens before the permission check, so denied and unknown calls also appear
        // in the inspector. data must be non-null here, since its text is recorded.
        if(debugHelper!=null){
            callMethodContext.bridge = debugHelper.addBridge(method,data.toString());
        }

        boolean authCheckResult = true;

        if(authCheck!=null){
            authCheckResult = authCheck.apiAuthCheck(webView,callMethodContext.api);
        }

        // A denied call is reported to AppMonitor with the page URL stripped of query and
        // fragment, tracked as no_permission, logged, and answered through code 2. The plugin is
        // never resolved for it.
        if(!authCheckResult){
            AppMonitor.Alarm.commitFail("h5container", "call_bridge_no_permission", JsBridgeUtils.stripQueryAndFragment(webView.getUrl()), callMethodContext.api,"");
            reportMonitor(callMethodContext.api, webView.getUrl(), "no_permission");
            UniApi.getLogger().w("callMethod", "安全较验：权限不足, 无法调用, " + callMethodContext.api);
            sendMessage(2, callMethodContext);
            return;
        }

        // getPlugin returns null both for unregistered names and for failed instantiation, and
        // both reach code 3.
        callMethodContext.plugin = getPlugin(callMethodContext.api);

        if(callMethodContext.plugin != null){
            sendMessage(0, callMethodContext);
        }else{
            reportMonitor(callMethodContext.api, webView.getUrl(), "no_method");
            sendMessage(3, callMethodContext);
        }
    }

    /**
     * Resolves the API name to a class through PluginManager, then returns the cached instance for
     * that class or creates, initializes and caches a new one. Example: if two names map to one
     * class, the second name finds the entry the first created. A null result is logged and never
     * cached, so the next call tries again.
     */
    public JsApiPlugin getPlugin(String name){
        JsApiPlugin plugin = null;
        String className = PluginManager.getInstance().getClassName(name);
        if(className!=null){
            if(plugins.containsKey(className)){
               plugin = plugins.get(className);
            }else{
                plugin = PluginManager.getInstance().createPlugin(name);
                if(plugin instanceof JsApiPlugin){
                    // A new plugin gets the web view's context and the web view before its first
                    // execute.
                    plugin.initialize(webView.getContext(), webView);
                    plugins.put(className, plugin);
                }else{
                    UniApi.getLogger().e("getEntry","插件类型错误："+name);
                }
            }
        }else{
            UniApi.getLogger().e("getEntry","找不到插件类："+name);
        }
        return  plugin;
    }



    @Override
    public boolean handleMessage(Message msg) {
        final JsCallMethodContext callmethod = (JsCallMethodContext) msg.obj;

        if(callmethod==null){
            UniApi.getLogger().e("handleMessage","callmethod == null");
            return false;
        }

        JsApiPlugin plugin;
        // A finishing activity drops the message, so no callback of any kind reaches the page.
        if(webView.getContext() instanceof Activity){
            Activity activity = (Activity) webView.getContext();
            if(activity!=null&&activity.isFinishing()){
                return false;
            }
        }

        // 0: bridge call started, 1: bridge call finished
        if(webView.getTrackAdapter()!= null){
            webView.getTrackAdapter().sendErrorEvent(callmethod.api,0,null);
        }

        // Success records the result on the debug bridge entry, forwards it to the caller's
        // callback, then sends track event 1. Failure records the result, adds a bridge error to
        // the debug helper and forwards it, with no track event.
        JsCallBackContext callBackContext = new JsCallBackContext(new JsCallback() {
            @Override
            public void onResult(String result) {
                if(callmethod.bridge!=null){
                    callmethod.bridge.setResult(true,result);
                }
                if(callmethod.successCallback!=null) {
                    callmethod.successCallback.onResult(result);
                }
                if(webView.getTrackAdapter()!= null){
                    webView.getTrackAdapter().sendErrorEvent(callmethod.api,1,null);
                }
            }
        }, new JsCallback() {
            @Override
            public void onResult(String result) {
                if(callmethod.bridge!=null){
                    callmethod.bridge.setResult(false, result);
                    if(debugHelper!=null){
                        debugHelper.addError("","bridge",callmethod.bridge.getName());
                    }
                }
                if(callmethod.failCallback!=null) {
                    callmethod.failCallback.onResult(result);
                }
            }
        });

        switch (msg.what){
            case 0:
                plugin = callmethod.plugin;
                // A false return, including one caused by an exception inside executeSafe, is
                // reported as error and re-posted as code 1. The failure reply therefore comes
                // from a later message, not this one.
                if(plugin != null && plugin.executeSafe(callmethod.api,callmethod.params,callBackContext)){
                    UniApi.getLogger().d("callMethod","success: " +  callmethod.api);
                }else{
                    UniApi.getLogger().d("callMethod","error: " +  callmethod.api);
                    reportMonitor(callmethod.api, webView.getUrl(), "error");
                    sendMessage(1,callmethod);
                }
                break;
            case 1:
                // Each failure reply carries ret, the page URL and, when recorded, the debug
                // bridge text. setRet marked it as failed, so serialization keeps the ret
                // "error_execute".
                CallBackResult errorResult = new CallBackResult();
                errorResult.setRet("error_execute");
                errorResult.putString("url",webView.getUrl());
                if(callmethod.bridge!=null){
                    errorResult.putString("msg",callmethod.bridge.toString());
                }
                callBackContext.replyFail(errorResult);
                return true;
            case 2:
                CallBackResult authResult = new CallBackResult();
                authResult.setRet("no_permission");
                authResult.putString("url",webView.getUrl());
                if(callmethod.bridge!=null){
                    authResult.putString("msg",callmethod.bridge.toString());
                }
                callBackContext.replyFail(authResult);
                break;
            case 3:
                CallBackResult noMethod = new CallBackResult();
                noMethod.setRet("no_method");
                noMethod.putString("url",webView.getUrl());
                if(callmethod.bridge!=null){
                    noMethod.putString("msg",callmethod.bridge.toString());
                }
                callBackContext.replyFail(noMethod);
                return true;

        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        for(Object plugin : plugins.values()){
            if(plugin instanceof JsApiPlugin){
                ((JsApiPlugin) plugin).onActivityResult(requestCode,resultCode,intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        for(Object plugin : plugins.values()){
            if(plugin instanceof JsApiPlugin){
                ((JsApiPlugin) plugin).onDestroy();
            }
        }
        // Clearing the cache means a call after onDestroy builds and initializes fresh plugins.
        plugins.clear();
    }

    @Override
    public void onGotoDataReset(Bundle data) {
        for(Object plugin : plugins.values()){
            if(plugin instanceof JsApiPlugin){
                ((JsApiPlugin) plugin).onGotoDataReset(data);
            }
        }
    }

    @Override
    public void onPause() {
        // Pause and resume reach only the plugins already created.
        for(Object plugin : plugins.values()){
            if(plugin instanceof JsApiPlugin){
                ((JsApiPlugin) plugin).onPause();
            }
        }
    }

    @Override
    public void onResume() {
        for(Object plugin : plugins.values()){
            if(plugin instanceof JsApiPlugin){
                ((JsApiPlugin) plugin).onResume();
            }
        }
    }
}
