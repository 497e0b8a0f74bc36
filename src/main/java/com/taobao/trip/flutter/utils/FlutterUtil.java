/*
 * Static helpers for sending events to Flutter pages and reading remote settings. Events travel
 * over the fbridge method channel of the shared FlutterBoost engine as a JSON string holding biz
 * and data; broadcast and dispatchEventForResult only wrap the payload before calling sendEvent.
 * Result callbacks wait in OnFlutterResult.pendingResults under eventName_tag until the Flutter
 * side answers. Settings are read from the config center group trip-flutter, and checkBlackList
 * treats one such setting as a list of URL regexes.
 */
package com.taobao.trip.flutter.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.trip.fbridge.FbridgePlugin;
import com.taobao.trip.flutter.OnFlutterResult;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlutterUtil {

    private static final String TAG = "FlutterUtil";

    private static final String CONFIG_GROUP = "trip-flutter";

    /**
     * Page names of the native pages that Flutter pages opened for a result, by request code.
     */
    public static final Map<String, Object> requestCodePageNames = new ConcurrentHashMap<>();

    /**
     * Process-wide counter whose incrementAndGet gives each request a distinct tag, starting at 1.
     */
    private static final AtomicInteger callbackTag = new AtomicInteger();

    /**
     * Sends a broadcast to the Flutter pages.
     */
    public static void broadcast(String name, boolean isSticky, JSONObject data) {
        // Broadcasts go out with an empty biz, and the sticky flag travels inside the payload for
        // the receiving side.
        JSONObject payload = new JSONObject();
        payload.put("isSticky", isSticky);
        payload.put("data", data);
        sendEvent("", name, payload);
    }

    public static void dispatchEvent(String biz, String eventName, Object data) {
        sendEvent(biz, eventName, data);
    }

    /**
     * Dispatches an event whose answer comes back through the on_flutter_result bridge call, keyed
     * by the event name and a callback tag.
     */
    public static void dispatchEventForResult(String biz, String eventName, JSONObject data, OnFlutterResult.OnResult onResult) {
        // The first call for an event named pay gives tag 1 and the key pay_1. The same tag goes
        // into the payload as _callback_tag so that the reply can find the key.
        String tag = String.valueOf(callbackTag.incrementAndGet());
        OnFlutterResult.pendingResults.put(eventName + "_" + tag, onResult);
        // A null data becomes an empty object, so the two reserved fields can always be added.
        JSONObject payload = data == null ? new JSONObject() : new JSONObject(data);
        payload.put("_event_", eventName);
        payload.put("_callback_tag", tag);
        sendEvent(biz, eventName, payload);
    }

    /**
     * Fires an event of a business on the Flutter side, over the shared engine's fbridge channel.
     */
    public static void sendEvent(String biz, String eventName, Object data) {
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        // The plugin is looked up by class in the engine's plugin registry. If there is no engine,
        // no plugin or no channel, the event is dropped with a warning.
        FbridgePlugin plugin = engine == null ? null : (FbridgePlugin) engine.getPlugins().get(FbridgePlugin.class);
        if (plugin == null || plugin.getMethodChannel() == null) {
            UniApi.getLogger().w(TAG, "no Flutter engine for event " + eventName);
            return;
        }
        JSONObject message = new JSONObject();
        message.put("biz", biz);
        message.put("data", data);
        // The event name is used as the channel method name, and the body is sent as a JSON string
        // rather than a map.
        plugin.getMethodChannel().invokeMethod(eventName, message.toJSONString());
    }

    /**
     * 检查字符串是否在黑名单里
     * @param configKey key
     * @param url url
     * @return 是 / 否
     */
    public static boolean checkBlackList(String configKey, String url) {
        try {
            // The setting is a JSON array of regex strings, or [] when absent. find() matches
            // anywhere, so the pattern detail hits page/detail?id=1. Blank entries are skipped. A
            // malformed array or regex throws into the catch, which ends the scan and returns
            // false even if later entries would match.
            JSONArray jsonArray = JSON.parseArray(FlutterUtil.getString(configKey, "[]"));
            for (int i = 0; i < jsonArray.size(); i++) {
                String regex = jsonArray.getString(i);
                if (!TextUtils.isEmpty(regex)) {
                    Pattern compile = Pattern.compile(regex);
                    Matcher matcher = compile.matcher(url);
                    if(matcher.find()){
                        // 命中黑名单
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
            UniApi.getLogger().e(TAG, url, t);
        }

        return false;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        // Every config read is logged with its key and the value returned.
        boolean res = UniApi.getConfigCenter().getBoolean(CONFIG_GROUP, key, defaultValue);
        UniApi.getLogger().d("flutter.getConfig", String.format("getBoolean: key=%s, value=%b", key, res));
        return res;
    }

    public static boolean isBackgroundTransparent(Uri uri) {
        try {
            // Any exception from reading the query, such as on a non-hierarchical URI, counts as
            // not transparent.
            return FlutterUtil.getBooleanQueryParameter(uri, "_fli_background_transparent", false);
        } catch (Exception e) {
            UniApi.getLogger().logException(TAG, e);
            return false;
        }

    }


    public static boolean getBooleanQueryParameter(Uri uri, String key, boolean defaultValue) {
        // Only true in any case, or 1, means true: TRUE and 1 give true, while yes or an empty
        // value give false. The default applies only when the parameter is absent.
        String paramStr = uri.getQueryParameter(key);
        if (paramStr == null) {
            return defaultValue;
        }
        return StringUtils.equalsAny(paramStr.toLowerCase(Locale.ROOT), "true", "1");
    }

    public static int getInt(String key, int defaultValue) {
        int res = UniApi.getConfigCenter().getInt(CONFIG_GROUP, key, defaultValue);
        UniApi.getLogger().d("flutter.getConfig", String.format("getInt: key=%s, value=%d", key, res));
        return res;
    }

    public static String getString(String key, String defaultValue) {
        String res = UniApi.getConfigCenter().getString(CONFIG_GROUP, key, defaultValue);
        UniApi.getLogger().d("flutter.getConfig", String.format("getString: key=%s, value=%s", key, res));
        return res;
    }
}
