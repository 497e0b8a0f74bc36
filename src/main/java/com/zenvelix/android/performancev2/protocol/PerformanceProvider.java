/*
 * Base IPerformanceProvider with defaults that subclasses can override: no match URLs, the default
 * Option, every cache entry accepted, and parameters passed through unchanged. The PContext saved
 * by onInit is how sendRequest reaches the RequestCenter, so onInit must run before sendRequest
 * for a request to go out.
 */
package com.zenvelix.android.performancev2.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.execute.RequestCenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PerformanceProvider implements IPerformanceProvider {

    protected PContext mContext;

    public void onInit(PContext context) {
        this.mContext = context;
    }

    @Override
    public Map<String, List<String>> getMatchUrls() {
        return null;
    }

    @Override
    public Option getOption() {
        return Option.defaultOption();
    }

    @Override
    public Map<String, Object> convert(Map<String, Object> params, Object data) {
        // Wraps the data in a one-entry map keyed by getKeyId, which by default is the JSON text
        // of params. It returns null when a key id comes back empty, for example from an override
        // of getKeyId.
        String keyId = getKeyId(params);
        if (TextUtils.isEmpty(keyId)) {
            return null;
        }
        Map<String, Object> datas = new HashMap<>();
        datas.put(keyId, data);
        return datas;
    }

    @Override
    public String getKeyId(Map<String, Object> params) {
        return JSON.toJSONString(params);
    }

    @Override
    public boolean cacheCheck(String key, Object cache) {
        return true;
    }

    @Override
    public Object cacheCovert(String key, Object cache) {
        return null;
    }

    @Override
    public Object getRequestParams(Map<String, Object> params) {
        return params;
    }

    /**
     * Does nothing when onInit has not supplied a context or the context has no RequestCenter, and
     * then the listener is never called. RequestCenter's own no-plugin path reports onFailure
     * instead. The dispatch's boolean result is discarded.
     */
    @Override
    public void sendRequest(Object params, RequestListener requestListener) {
        PContext context = this.mContext;
        if (context != null) {
            RequestCenter requestCenter = context.getRequestCenter();
            if (requestCenter != null) {
                requestCenter.sendRequest(params, requestListener);
            }
        }
    }

    @Override
    public List<Map<String, Object>> trimParamsList(List<Map<String, Object>> requestParamsList) {
        return requestParamsList;
    }

}
