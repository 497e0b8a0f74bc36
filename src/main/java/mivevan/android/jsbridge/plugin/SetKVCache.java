/*
 * Stores one string key and value from the page in the KVCache instance obtained from GetIt. Each
 * outcome has its own reply code: "-1" for an empty key, "-2" for an empty value, "-4" when no
 * cache is available and "-3" for any thrown exception. Null args produce no reply.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "set_kvcache", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class SetKVCache extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject args, JsCallBackContext callbackContext) {
        if(args != null){
            try {
                String key = args.getString("key");
                // An empty or missing key is rejected before the value is read, so a call missing
                // both reports "-1".
                if(TextUtils.isEmpty(key)){
                    callbackContext.replyError("-1","key is empty");
                    return true;
                }
                String value = args.getString("value");
                if(TextUtils.isEmpty(value)){
                    callbackContext.replyError("-2","value is empty");
                    return true;
                }
                // The cache is looked up on every call rather than held by the plugin.
                KVCache kvCache = GetIt.getInstance(KVCache.class);
                if(kvCache != null){
                    kvCache.put(key,value);
                    callbackContext.replySuccess();
                }else{
                    callbackContext.replyError("-4","kvCache == null");
                }
            }catch (Exception e){
                UniApi.getLogger().e("SetKVCache",e.getMessage(),e);
                callbackContext.replyError("-3",e.getMessage());
            }
        }
        return true;
    }

}
