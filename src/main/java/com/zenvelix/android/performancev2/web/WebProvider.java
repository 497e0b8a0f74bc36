package com.zenvelix.android.performancev2.web;

import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.protocol.IPerformanceProvider;
import com.zenvelix.android.performancev2.protocol.PerformanceProvider;
import com.zenvelix.android.performancev2.protocol.RequestListener;

import java.util.List;
import java.util.Map;

/**
 * The provider a task context uses: the biz's provider, answering for that context.
 */
public class WebProvider implements IPerformanceProvider {
    private final PContext context;
    private final PerformanceProvider provider;

    public WebProvider(PContext context, PerformanceProvider provider) {
        this.context = context;
        this.provider = provider;
    }

    @Override
    public Map<String, List<String>> getMatchUrls() {
        return provider.getMatchUrls();
    }

    @Override
    public Option getOption() {
        return provider.getOption();
    }

    @Override
    public Map<String, Object> convert(Map<String, Object> params, Object data) {
        return provider.convert(params, data);
    }

    @Override
    public String getKeyId(Map<String, Object> params) {
        return provider.getKeyId(params);
    }

    @Override
    public boolean cacheCheck(String key, Object cache) {
        return provider.cacheCheck(key, cache);
    }

    @Override
    public Object cacheCovert(String key, Object cache) {
        return provider.cacheCovert(key, cache);
    }

    @Override
    public Object getRequestParams(Map<String, Object> params) {
        return provider.getRequestParams(params);
    }

    @Override
    public void sendRequest(Object params, RequestListener requestListener) {
        provider.sendRequest(params, requestListener);
    }

    @Override
    public List<Map<String, Object>> trimParamsList(List<Map<String, Object>> requestParamsList) {
        return provider.trimParamsList(requestParamsList);
    }
}
