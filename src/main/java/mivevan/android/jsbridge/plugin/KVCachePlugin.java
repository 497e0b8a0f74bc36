package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = { "set_kvcache", "get_kvcache", "del_kvcache" }, runOnMainThread = false, securityLevel = 1)
public class KVCachePlugin extends JsApiPlugin {

    // Actions are matched case-insensitively. If params is null, no callback is sent for any
    // action.
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        // set_kvcache codes: -1 for an empty key, -2 for a null value, -4 when no KVCache is
        // registered.
        if ("set_kvcache".equalsIgnoreCase(action)) {
            if (params != null) {
                final String key = params.getString("key");
                if (!TextUtils.isEmpty(key)) {
                    String value = params.getString("value");
                    if (value != null) {
                        KVCache kvCache = GetIt.get(KVCache.class);
                        if (kvCache != null) {
                            kvCache.setKeyValue(key, value);
                            context.success();
                        } else {
                            context.error("-4", "kvCache == null");
                        }
                    } else {
                        context.error("-2", "value == null");
                    }
                } else {
                    context.error("-1", "key is empty");
                }
            }
        } else if ("get_kvcache".equalsIgnoreCase(action)) {
            if (params != null) {
                final String key = params.getString("key");
                if (!TextUtils.isEmpty(key)) {
                    KVCache kvCache = GetIt.get(KVCache.class);
                    if (kvCache != null) {
                        String value = kvCache.getValueFromKey(key);
                        if (value != null) {
                            context.successWithData(value);
                        } else {
                            context.error("-3", "value == null");
                        }
                    } else {
                        context.error("-2", "kvCache == null");
                    }
                } else {
                    context.error("-1", "key is empty");
                }
            }
        } else if ("del_kvcache".equalsIgnoreCase(action)) {
            if (params != null) {
                final String key = params.getString("key");
                if (!TextUtils.isEmpty(key)) {
                    KVCache kvCache = GetIt.get(KVCache.class);
                    if (kvCache != null) {
                        kvCache.delValue(key);
                        context.success();
                    } else {
                        context.error("-2", "kvCache == null");
                    }
                } else {
                    context.error("-1", "key is empty");
                }
            }
        }
        // This returns true even for an unrecognised action, and that case gets no callback.
        return true;
    }
}
