/*
 * Reads a cached string from ZenvelixCache, keyed by mtop_name followed directly by mtop_version,
 * and returns it through invokeSuccess. A missing name or version gives replyError with code "-1";
 * a null params object gets no reply at all.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.fusion.mtop.cache.ZenvelixCache;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * 获取mtop缓存数据
 */
@JsApiMetaData(method = "get_mtop_cache", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class GetMtopCache extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        if (params != null) {
            String mtopName = params.getString("mtop_name");
            String mtopVersion = params.getString("mtop_version");
            if (TextUtils.isEmpty(mtopName) || TextUtils.isEmpty(mtopVersion)) {
                context.replyError("-1", "mtopName or mtopVersion param is null");
            } else {
                // The key has no separator: name "a.b" with version "1.0" looks up "a.b1.0".
                // Whatever the cache returns on a miss is passed to the page unchanged.
                String cucumber = ZenvelixCache.getInstance().getCacheString(mtopName + mtopVersion);
                context.invokeSuccess(cucumber);
            }
        }
        return true;
    }
}
