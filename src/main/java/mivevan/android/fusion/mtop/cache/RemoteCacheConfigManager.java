/*
 * Decides which gateway requests may be cached offline, from a JSON list read once from the config
 * center. The first call parses the list into a map by API name. Each request is then matched by
 * lower-cased API name and exact version, and a match yields a cache config that allows one stored
 * response, with disk caching as the entry says.
 */
package mivevan.android.fusion.mtop.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

public class RemoteCacheConfigManager {

    /**
     * Loaded once and never reloaded; an empty or missing list becomes an empty map, so later
     * calls just find no match.
     */
    private static Map<String, RemoteConfig> configMap;

    public static class RemoteConfig implements Serializable {

        private String api;

        private String v;

        private boolean diskCache = false;

        public String getApi() {
            return api;
        }

        public String getV() {
            return v;
        }

        public boolean isDiskCache() {
            return diskCache;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public void setDiskCache(boolean diskCache) {
            this.diskCache = diskCache;
        }

        public void setV(String v) {
            this.v = v;
        }
    }

    public static boolean isCacheable(MtopRequest request) {
        return getConfig(request) != null;
    }

    public static ZenvelixCacheConfig getConfig(MtopRequest request) {
        synchronized (RemoteCacheConfigManager.class) {
            // The class lock lets only the first caller parse; later callers find the map already
            // set.
            if (configMap == null) {
                String json = UniApi.getConfigCenter().getString("zenvelix_common_offline_config","mtoplist","");
                if (TextUtils.isEmpty(json)) {
                    configMap = Collections.emptyMap();
                    return null;
                }
                List<RemoteConfig> list = JSON.parseArray(json, RemoteConfig.class);
                if (list != null && list.size() > 0) {
                    Map<String, RemoteConfig> map = new HashMap<String, RemoteConfig>(list.size());
                    for (RemoteConfig remoteConfig : list) {
                        // With duplicate API names, the later entry in the list wins.
                        map.put(remoteConfig.api, remoteConfig);
                    }
                    configMap = Collections.unmodifiableMap(map);
                } else {
                    configMap = Collections.emptyMap();
                }
            }
        }
        // The lookup key is lower-cased, so only entries whose api is written in lower case can
        // match.
        String api = request.getApiName().toLowerCase();
        RemoteConfig remoteConfig = configMap.get(api);
        if (remoteConfig == null) {
            return null;
        }
        // Versions must match exactly; two nulls count as equal.
        if (!TextUtils.equals(remoteConfig.v, request.getVersion())) {
            return null;
        }
        ZenvelixCacheConfig cacheConfig = new ZenvelixCacheConfig();
        cacheConfig.setOfflineCapacity(1);
        cacheConfig.setNeedDiskCache(remoteConfig.diskCache);
        cacheConfig.setOfflineEnable(true);
        return cacheConfig;
    }

}
