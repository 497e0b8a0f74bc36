/*
 * Dumps the current FCache configuration for a debug bridge call: the common, packages, domain,
 * prefixes and prefetch configs are each turned into JSON by fastjson and nested under fixed keys
 * in one object that becomes the reply result. If FCache is not initialized the call fails with a
 * message but execute still returns true; only a thrown error returns false, after logging it and
 * sending its message as the failure.
 */
package mivevan.android.fcache.jsbridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.fcache.ConfigManager;
import mivevan.android.fcache.FCache;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "debug_show_main_control", securityLevel = -1)
@AutoService(JsApiPlugin.class)
public class ShowMainControlPlugin extends JsApiPlugin {
    private static final String TAG = "ShowMainControlPlugin";

    @Override
    public boolean execute(String action, JSONObject data, JsCallBackContext callbackContext) {
        try {
            if (FCache.isInitialized()) {
                ConfigManager manager = FCache.getConfigManager();
                JSONObject obj = new JSONObject();
                obj.put("common", JSON.toJSON(manager.getCommonConfig()));
                obj.put("packages", JSON.toJSON(manager.getPackagesConfig()));
                obj.put("domain", JSON.toJSON(manager.getDomainConfig()));
                obj.put("prefixes", JSON.toJSON(manager.getPrefixesConfig()));
                obj.put("prefetch", JSON.toJSON(manager.getPrefetchConfig()));

                CallBackResult result = new CallBackResult();
                result.setResult(obj);
                callbackContext.replyResult(result);
            } else {
                callbackContext.invokeFailure("FCache init == false");
            }
            return true;
        } catch (Throwable t) {
            UniApi.getLogger().e(TAG, t.getMessage(), t);
            callbackContext.invokeFailure(t.getMessage());
        }
        return false;
    }

}
