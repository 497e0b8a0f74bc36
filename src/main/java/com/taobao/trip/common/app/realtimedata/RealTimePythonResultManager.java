/*
 * Receives results that BehaviR posts as local broadcasts and routes them to listeners; nothing
 * arrives until registerBroadcast is called. A broadcast carrying a JSONObject under "data" is
 * first, when the terminalIntelligentDebugEnable preference is on, copied to the clipboard, shown
 * as a toast and passed to the single debug callback. It is then matched by scene and pythonName
 * to a callback added through registerPythonCallback and forwarded to Flutter. The single instance
 * holds the callback map, the debug callback and the default preferences.
 */
package com.taobao.trip.common.app.realtimedata;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class RealTimePythonResultManager {
    private SharedPreferences preferences;
    private IRealTimePythonCallback debugCallback;
    private Map<String, IRealTimePythonCallback> pythonCallbacks;
    /**
     * The holder defers creating the instance until getInstance first runs, and class
     * initialization makes that creation happen once.
     */
    private static class Holder {
        private static RealTimePythonResultManager instance = new RealTimePythonResultManager();
    }

    public static RealTimePythonResultManager getInstance() {
        return RealTimePythonResultManager.Holder.instance;
    }

    /**
     * Each call registers another receiver and keeps no handle to unregister it, so calling it
     * twice delivers every broadcast to the callbacks twice.
     */
    public void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taobao.android.behavir.notify");
        LocalBroadcastManager.getInstance(StaticContext.getApplication()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent == null) {
                            return;
                        }
                        try {
                            Bundle bundle = intent.getExtras();
                            if (bundle == null) {
                                return;
                            }
                            if (bundle.get("data") == null) {
                                return;
                            }
                            Object data = bundle.get("data");
                            // Only a fastjson JSONObject placed in the extras is handled; any
                            // other payload, such as a JSON string, is dropped without a log.
                            if (!(data instanceof JSONObject)) {
                                return;
                            }

                            // preferences is null when no context existed at construction, which
                            // leaves the debug path off for the life of the instance.
                            if (context != null && preferences != null && preferences.getBoolean("terminalIntelligentDebugEnable", false)) {
                                ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(
                                        Context.CLIPBOARD_SERVICE);
                                if (clipboardManager != null) {
                                    clipboardManager.setPrimaryClip(
                                            ClipData.newPlainText("copy", bundle.get("data").toString()));
                                }
                                String result = bundle.get("data").toString();
                                Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                                dispatchDebugResult(result);
                            }

                            // Any Throwable from a callback or the Flutter broadcast is caught
                            // below and only logged, so it never escapes onReceive.
                            JSONObject response = (JSONObject)data;
                            dispatchPythonResult(response);
                            UniApi.getLogger().d("RealTimePythonResultManager",
                                    "python result is back::" + (response != null
                                            ? response.toString() : ""));
                        } catch (Throwable e) {
                            UniApi.getLogger().e("RealTimePythonResultManager", e.getMessage());
                        }
                    }
                }, intentFilter);

    }


    public void registerDebugCallback(IRealTimePythonCallback callback) {
        debugCallback = callback;
    }

    public void unRegisterDebugCallback() {
        debugCallback = null;
    }

    /**
     * Callbacks are keyed as scene + "_" + pythonName, the same key dispatchPythonResult builds;
     * registering the same pair again replaces the earlier callback, and an empty scene or name is
     * ignored.
     */
    public void registerPythonCallback(String scene, String pythonName,
                                       IRealTimePythonCallback callback) {
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(pythonName)){
            return;
        }
        pythonCallbacks.put(scene + "_" + pythonName, callback);
    }

    public void unRegisterPythonCallback(String scene, String pythonName) {
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(pythonName)){
            return;
        }
        pythonCallbacks.remove(scene + "_" + pythonName);
    }
    /**
     * Runs once through Holder; the preferences are read from StaticContext at that moment, so the
     * debug switch works only if that context exists before getInstance first runs.
     */
    private RealTimePythonResultManager() {
        if (pythonCallbacks == null) {
            pythonCallbacks = new HashMap<>();
        }
        if (StaticContext.getContext() != null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(StaticContext.getContext());
        }
    }

    /**
     * Only results whose portalType is "zenvelix" and that carry both scene and pythonName are
     * handled. Status "200" goes to onFinish and anything else to onFailed.
     */
    private void dispatchPythonResult(JSONObject response) {
        if (response == null) {
            return;
        }
        JSONObject behaviRResponse = response.getJSONObject("eventData");
        String statusCode = response.getString("statusCode");
        String statusMsg = response.getString("statusMsg");
        if (behaviRResponse == null) {
            return;
        }
        String portalType = behaviRResponse.getString("portalType");
        if (!TextUtils.equals("zenvelix", portalType)) {
            return;
        }
        String scene = behaviRResponse.getString("scene");
        String pythonName = behaviRResponse.getString("pythonName");
        String result = behaviRResponse.getString("result");
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(pythonName)){
            return;
        }

        String key = scene + "_" + pythonName;
        IRealTimePythonCallback realTimePythonCallback = pythonCallbacks.get(key);
        if (realTimePythonCallback != null) {
            if (TextUtils.equals(statusCode, "200")) {
                realTimePythonCallback.onFinish(scene, pythonName, result);
            } else {
                realTimePythonCallback.onFailed(statusCode, statusMsg);
            }
        }

        // Sent for every accepted result, whether or not a native callback is registered for its
        // key, and carries the full response with its status fields.
        FlutterUtil.broadcast("flutter_python_callback", false, response);
    }

    private void dispatchDebugResult(String data) {
        if (TextUtils.isEmpty(data)){
            return;
        }
        if (debugCallback == null) {
            return;
        }
        // data is the text of the received JSONObject, parsed again here. With eventData present,
        // statusCode comes from the top level; otherwise both error and model objects are
        // required, the code is error.code (0 when absent) and the name is model.name. In both
        // shapes the status code fills the first onFinish argument, where the regular path passes
        // the scene.
        JSONObject dataObj = JSON.parseObject(data);
        if (dataObj == null) {
            return;
        }
        JSONObject behaviRResponse = dataObj.getJSONObject("eventData");
        if (behaviRResponse != null) {
            String statusCode = dataObj.getString("statusCode");
            String pythonName = behaviRResponse.getString("pythonName");
            debugCallback.onFinish(statusCode, pythonName, data);
            return;
        }

        String statusCode = "";
        String pythonName = "";
        JSONObject errorObj = dataObj.getJSONObject("error");
        JSONObject modelObj = dataObj.getJSONObject("model");
        if (errorObj == null || modelObj == null) {
            return;
        }
        statusCode = String.valueOf(errorObj.getIntValue("code"));
        pythonName = modelObj.getString("name");
        if (TextUtils.isEmpty(pythonName)){
            pythonName = "";
        }
        debugCallback.onFinish(statusCode, pythonName, data);
    }

}
