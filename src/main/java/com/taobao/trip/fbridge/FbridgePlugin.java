/*
 * Forwards calls arriving on a Flutter method channel named "fbridge" to a SimpleJsBridge kept for
 * each activity, so Dart code can call bridge methods by name. onAttachedToEngine creates the
 * channel and registers for application-wide activity lifecycle events. onMethodCall handles three
 * method names itself and passes every other name to callBridge, which finds a bridge by the
 * page's unique id or falls back to the top running activity. Each activity has at most one
 * FbridgeRecord in activityMap, and that record sends bridge results and events back over the
 * channel. The lifecycle callbacks pass resume, pause and destroy on to the record's bridge, and
 * destroy also removes the record.
 */
package com.taobao.trip.fbridge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsBridge;
import mivevan.android.jsbridge.JsCallback;
import mivevan.android.jsbridge.JsEventCallback;
import mivevan.android.jsbridge.JsMethodCallback;
import mivevan.android.jsbridge.SimpleJsBridge;
import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 通过 "fbridge" 通道把 flutter 的调用转发给页面对应的 JsBridge
 */
public class FbridgePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, Application.ActivityLifecycleCallbacks {
    private static final String TAG = FbridgePlugin.class.getSimpleName();
    private MethodChannel methodChannel;
    /**
     * Static, so it is shared by every plugin instance; it holds activities that have been created
     * and not yet destroyed, in creation order.
     */
    private static Stack<Activity> activityStack = new Stack();

    /**
     * Ties one activity to its bridge. It also registers itself as the bridge's event and method
     * callback, so bridge output reaches Dart through call2Js and fireEvent, and activity results
     * reach the bridge through onActivityResult.
     */
    class FbridgeRecord implements PluginRegistry.ActivityResultListener, JsEventCallback, JsMethodCallback {
        private Activity activity;
        public SimpleJsBridge jsBridgeManager;

        public FbridgeRecord(Activity activity) {
            this.activity = activity;
            jsBridgeManager = GetIt.getInstance(SimpleJsBridge.class);
            // The activity is attached before the callbacks are set, so the bridge is bound to its
            // page before it can report anything back.
            jsBridgeManager.attachActivity(activity);
            jsBridgeManager.setEventCallback(this);
            jsBridgeManager.setMethodCallback(this);
            if (activity.getClass().getSimpleName().equals("TripFlutterActivity")) {
                // The result listener is set by reflection only when the activity's simple class
                // name matches exactly; other activities never pass results to this record.
                ReflectionUtils.invokeMethod(activity, "setActivityResultListener", this);
            }
        }

        @Override
        public void call2Js(String onResult, String result) {
            // The bridge supplies the Dart method name in onResult, and the payload is sent
            // unchanged.
            FbridgePlugin.this.methodChannel.invokeMethod(onResult, result);
        }

        @Override
        public void fireEvent(String event, String data) {
            FbridgePlugin.this.methodChannel.invokeMethod(event, data);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // flutter 页面返回的结果以 Map 形式放在 "_flutter_result_" 中，展开为普通 extras
            if (data != null && data.hasExtra("_flutter_result_")) {
                // The intent is copied, so the caller's intent keeps its extras. For example, a
                // map {"ok": "1"} under "_flutter_result_" becomes a plain extra "ok" on the copy,
                // and the wrapper key is removed.
                Intent newData = new Intent(data);
                Map map = (Map)data.getSerializableExtra("_flutter_result_");
                Bundle bundle = ConvertUtils.toBundle(map);
                newData.removeExtra("_flutter_result_");
                newData.putExtras(bundle);
                data = newData;
            }
            jsBridgeManager.onActivityResult(requestCode, resultCode, data);
            // Returns true after every forward, including when data is null or has no wrapped
            // result.
            return true;
        }
    }

    /**
     * Keys are activity instances. The containsKey checks before each put keep it to one record
     * per activity.
     */
    private Map<Activity, FbridgeRecord> activityMap = new HashMap<>();//flutter页面s


    public MethodChannel getMethodChannel() {
        return methodChannel;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        // The channel is created before the handler is set and before lifecycle callbacks are
        // registered. The cast requires the application context to be an Application.
        methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "fbridge");
        methodChannel.setMethodCallHandler(this);
        ((Application) flutterPluginBinding.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        try {
            UniApi.getLogger().d(TAG, String.format("fbridge.call(%s, %s)", call.method, call.arguments));
            // Arguments are turned into text with toString and parsed as JSON. Null arguments
            // become an empty object, so the handlers below always receive a non-null map.
            JSONObject params = JSON.parseObject(call.arguments != null ? call.arguments.toString() : "{}");
            switch (call.method) {
                case "print_log":
                    printLog(params);
                    break;
                case "report_exception":
                    reportException(params);
                    break;
                case "is_log_open":
                    boolean debuggable = (StaticContext.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                    boolean printLog = Boolean.parseBoolean(UniApi.getEnvironment().getParam("printLog"));
                    // The reply is the text "true" or "false". For example, a non-debuggable build
                    // whose "printLog" parameter is "true" replies "true". A missing parameter
                    // parses as false.
                    result.success(String.valueOf(printLog | debuggable));
                    break;
                default:
                    // Any other method name is treated as a bridge method name, and the same
                    // params are passed on.
                    callBridge(call.method, params, result);
            }
        } catch (Throwable ex) {
            // This catches exceptions thrown while the call is dispatched. Failures inside the
            // bridge callbacks are caught separately in callBridge.
            result.error("-3", "invoke error", null);
            UniApi.getLogger().logException(TAG, ex);
        }
    }

    /**
     * Created lazily on the first print_log call and reused after that.
     */
    private Logger flutterLogger;


    /**
     * 打印flutter日志
     */
    private void printLog(JSONObject params) {
        // Missing keys fall back to defaults: empty tag, level "i", empty message and module
        // "flutter".
        String tag = params.get("tag") != null ? params.get("tag").toString() : "";
        String level = params.get("level") != null ? params.get("level").toString() : "i";
        String content = params.get("msg") != null ? params.get("msg").toString() : "";
        String moduleName = params.get("module") != null ? params.get("module").toString() : "flutter";
        if (flutterLogger == null) {
            flutterLogger = UniApi.getLogger();
        }
        // The module name is set again before every message, because the same logger object serves
        // all modules.
        flutterLogger.setModuleName(moduleName);
        switch (level) {
            case "i":
                flutterLogger.i(tag, content);
                break;
            case "d":
                flutterLogger.d(tag, content);
                break;
            case "e":
                flutterLogger.e(tag, content);
                break;
            case "v":
                flutterLogger.v(tag, content);
                break;
            case "w":
                flutterLogger.w(tag, content);
                break;
            // An unknown level such as "x" is logged at debug level.
            default:
                flutterLogger.d(tag, content);
        }
    }

    private void reportException(Map params) {
        // An explicit "pageName" wins. Otherwise the page name is the data URI of a tracked
        // activity whose intent carries the same unique id, and if none matches it stays "unknow".
        String pageName = "unknow";

        if (params.containsKey("pageName")) {
            pageName = params.get("pageName").toString();
        } else if (params.containsKey("__container_uniqueId_key__")) {
            String uniquoId = params.get("__container_uniqueId_key__").toString();
            for (Activity activity : activityMap.keySet()) {
                Intent intent = activity.getIntent();
                if (intent != null && TextUtils.equals(uniquoId, intent.getExtras().getString("__container_uniqueId_key__"))) {
                    pageName = activity.getIntent().getData().toString();
                }
            }
        }
        // The failure is recorded under module "flutter" and point "exception", with the page name
        // as argument and error code "-1".
        AppMonitor.Alarm.commitFail(
                "flutter",
                "exception",
                pageName,
                "-1",
                ""
        );
    }


    /**
     * Finds the bridge for a call in two steps. First it matches the call's
     * "__container_uniqueId_key__" against the same extra on each tracked activity's intent. If
     * nothing matches, it uses the top running activity.
     */
    private JsBridge getJsBridgeManager(JSONObject params) {
        if (params.containsKey("__container_uniqueId_key__")) {
            String uniqueId = params.getString("__container_uniqueId_key__");
            for (Activity activity : activityMap.keySet()) {
                Intent intent = activity.getIntent();
                if (intent.hasExtra("__container_uniqueId_key__")) {
                    String activityUniqueId = intent.getStringExtra("__container_uniqueId_key__");
                    UniApi.getLogger().d(TAG, "getJsBridgeManager.activityUniqueId:"+activityUniqueId);
                    if (TextUtils.equals(uniqueId, activityUniqueId)) {
                        UniApi.getLogger().d(TAG, "getJsBridgeManager.equals:"+uniqueId);
                        return activityMap.get(activity).jsBridgeManager;
                    }
                }
            }
        }
        // 找不到对应页面时，退回到当前栈顶的 Activity
        UniApi.getLogger().e(TAG, "getJsBridgeManager from ActivityStack");
        // The fallback creates and stores a record on demand, so a top activity that was never
        // attached still gets a bridge.
        if (RunningPageStack.getTopActivity() != null) {
            Activity activity = RunningPageStack.getTopActivity();
            if (!activityMap.containsKey(activity)) {
                FbridgeRecord fbridgeRecord = new FbridgeRecord(activity);
                activityMap.put(activity, fbridgeRecord);
            }
            UniApi.getLogger().e(TAG, "getJsBridgeManager from topActivity");
            return activityMap.get(activity).jsBridgeManager;
        }
        // Null is returned only when there is no top activity; callBridge then just logs the call.
        return null;
    }

    private void callBridge(final String bridgeName, JSONObject params, final MethodChannel.Result callback) {
        JsBridge jsBridgeManager = getJsBridgeManager(params);
        if (jsBridgeManager != null) {
            // Two separate callbacks keep success and failure apart. Each one answers the Flutter
            // result only once.
            jsBridgeManager.callMethod(bridgeName, params, new JsCallback() {
                @Override
                public void onResult(String result) {
                    try {
                        UniApi.getLogger().d(TAG, String.format("fbridge.onSuccess:%s, %s", bridgeName, result));
                        // The bridge's result text is sent to Dart unchanged.
                        callback.success(result);
                    } catch (Throwable ex) {
                        UniApi.getLogger().logException(TAG, ex);
                    }
                }
            }, new JsCallback() {
                @Override
                public void onResult(String result) {
                    try {
                        UniApi.getLogger().d(TAG, String.format("fbridge.onFailed:%s, %s", bridgeName, result));
                        // Failure text that is not a JSON object (a plugin's plain refusal) is not
                        // parsed; it goes to the else branch below.
                        JSONObject fail = result != null && result.trim().startsWith("{") ? JSON.parseObject(result) : null;
                        // For example, {"errorCode":"2","errorMsg":"denied"} becomes error("2",
                        // "denied", fail). Plain text "denied", or JSON without "errorCode",
                        // becomes error("-1", the raw text, "").
                        if (fail != null && fail.containsKey("errorCode")) {
                            String errorCode = fail.getString("errorCode");
                            String errorMsg = fail.getString("errorMsg");
                            callback.error(errorCode, errorMsg, fail);
                        } else {
                            callback.error("-1", result, "");
                        }
                    } catch (Throwable ex) {
                        UniApi.getLogger().logException(TAG, ex);
                    }
                }
            });
        } else {
            // No reply is sent on the Flutter result here; the call is only logged.
            UniApi.getLogger().e(TAG, String.format("callBridge jsBridgeManager == null, bridgeName=%s, params=%s", bridgeName, params));
        }


    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // The handler is cleared before the channel reference is dropped, so no further calls
        // reach this plugin.
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
        ((Application) binding.getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
    }


    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Activity activity = binding.getActivity();
        // A record is created only for an activity not already tracked, so reattaching the same
        // activity keeps its existing bridge.
        if (!activityMap.containsKey(activity)) {
            FbridgeRecord fbridgeRecord = new FbridgeRecord(activity);
            activityMap.put(activity, fbridgeRecord);
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Delegates to onDetachedFromActivity, which does nothing, so records stay in place across
        // configuration changes.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    /**
     * Records are not removed here; onActivityDestroyed is the only place that removes them.
     */
    @Override
    public void onDetachedFromActivity() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Every activity in the application is pushed, not just Flutter pages.
        activityStack.push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume and pause are forwarded only to activities that have a record.
        if (activityMap.containsKey(activity)) {
            FbridgeRecord fbridgeRecord = activityMap.get(activity);
            fbridgeRecord.jsBridgeManager.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activityMap.containsKey(activity)) {
            FbridgeRecord fbridgeRecord = activityMap.get(activity);
            fbridgeRecord.jsBridgeManager.onPause();
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The bridge's onDestroy runs before the record is removed, so activityMap never keeps a
        // destroyed activity.
        activityStack.remove(activity);
        if (activityMap.containsKey(activity)) {
            FbridgeRecord fbridgeRecord = activityMap.get(activity);
            fbridgeRecord.jsBridgeManager.onDestroy();
            activityMap.remove(activity);
        }
    }

}
