package com.zenvelix.android.performancev2.protocol;

import com.zenvelix.android.performancev2.config.Option;

import java.util.List;
import java.util.Map;

/** What a biz supplies to the kit: urls to match, cache keys, request params, conversion and checks. */
public interface IPerformanceProvider {
    Map<String, List<String>> getMatchUrls();

    Option getOption();

    Map<String, Object> convert(Map<String, Object> params, Object data);

    String getKeyId(Map<String, Object> params);

    boolean cacheCheck(String key, Object cache);

    Object cacheCovert(String key, Object cache);

    Object getRequestParams(Map<String, Object> params);

    void sendRequest(Object params, RequestListener requestListener);

    List<Map<String, Object>> trimParamsList(List<Map<String, Object>> requestParamsList);
}
