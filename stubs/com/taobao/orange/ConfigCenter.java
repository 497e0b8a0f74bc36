// Stand-in for com.taobao.orange.ConfigCenter (outside config push client): the local config values,
// by namespace. Nothing is fetched; a run sets values through OrangeConfig.setConfigs/setCustomConfig.
// getAllConfigs() gives the values of every namespace as one JSON object.
package com.taobao.orange;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();
    private final Map<String, Map<String, String>> configs = new ConcurrentHashMap<>();
    private final Map<String, String> customConfigs = new ConcurrentHashMap<>();

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        Map<String, String> namespaceConfigs = configs.get(namespace);
        String value = namespaceConfigs == null ? null : namespaceConfigs.get(key);
        return value == null ? defaultValue : value;
    }

    public Map<String, String> getConfigs(String namespace) {
        Map<String, String> namespaceConfigs = configs.get(namespace);
        return namespaceConfigs == null ? null : new HashMap<>(namespaceConfigs);
    }

    public String getCustomConfig(String namespace, String defaultValue) {
        String value = customConfigs.get(namespace);
        return value == null ? defaultValue : value;
    }

    void putConfigs(String namespace, Map<String, String> values) {
        configs.put(namespace, new HashMap<>(values));
    }

    void putCustomConfig(String namespace, String value) {
        customConfigs.put(namespace, value);
    }

    public JSONObject getAllConfigs() {
        JSONObject all = new JSONObject();
        for (Map.Entry<String, Map<String, String>> entry : configs.entrySet()) {
            all.put(entry.getKey(), new JSONObject(new HashMap<String, Object>(entry.getValue())));
        }
        all.putAll(customConfigs);
        return all;
    }
}
