/*
 * Handles buy_common by returning the string that KVCache holds under BUY_INSURANCE_SINK_CACHE,
 * but only when type is insuranceCache. Other types, null args or a missing cache reply error -1,
 * and any exception replies -3 with its message.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method={"buy_common"}, securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class BuyCommonPlugin extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject args, JsCallBackContext callBackContext) {
        try{
            // TextUtils.equals accepts a null type, so a missing key simply fails the check.
            if (args == null || !TextUtils.equals(args.getString("type"), "insuranceCache")) {
                callBackContext.replyError("-1","bridge is error");
                return true;
            }
            KVCache cache = GetIt.getInstance(KVCache.class);
            if (null != cache) {
                String handleCache = cache.getValueFromKey("BUY_INSURANCE_SINK_CACHE");
                CallBackResult callBackResult = new CallBackResult();
                callBackResult.put("result",handleCache);
                callBackContext.replyResult(callBackResult);
            }else {
                callBackContext.replyError("-1","bridge is error");
            }
        }catch (Exception e){
            // The error is logged with its stack trace before replying, so the failure is visible
            // natively as well as to the page.
            JsBridgeLogger.logErrorWithThrowable("BuyCommonPlugin",e.getMessage(),e);
            callBackContext.replyError("-3",e.getMessage());
        }
        // Always true, because every path above has already replied.
        return true;
    }
}
