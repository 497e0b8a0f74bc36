/*
 * Answers get_kvcache by reading the "key" argument and looking it up in the KVCache instance
 * obtained from GetIt. A non-empty value is sent as success; otherwise each failed step replies
 * its own error code.
 */
package mivevan.android.jsbridge.defaultplugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = {"get_kvcache"}, securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class GetKVValue extends JsApiPlugin {
    @Override
    public boolean execute(String method, JSONObject args, JsCallBackContext callBackContext) {
        if (args != null) {
            try {
                // Error codes are -1 for a missing or empty key, -2 for no cache instance and -3
                // for an empty value. Any exception also gives -3, with its message.
                String key = args.getString("key");
                if (!TextUtils.isEmpty(key)) {
                    KVCache kvCache = GetIt.getInstance(KVCache.class);
                    if (kvCache != null) {
                        String value = kvCache.getValue(key);
                        if (!TextUtils.isEmpty(value)) {
                            callBackContext.invokeSuccess(value);
                        } else {
                            callBackContext.replyError("-3", "value is empty");
                        }
                    } else {
                        callBackContext.replyError("-2", "kvCache == null");
                    }
                } else {
                    callBackContext.replyError("-1", "key is empty");
                }
            } catch (Exception e) {
                UniApi.getLogger().e("GetKVValue", e.getMessage(), e);
                callBackContext.replyError("-3", e.getMessage());
            }
        }
        // Returns true on every path, including when args is null.
        return true;
    }
}
