/*
 * Routes configuration from registered plugins into per-business caches and answers lookups for a
 * business plus an optional scene. Plugin results pass through handleBizConfigs into
 * updateBizCache, which keeps each layer in memory and persists it to disk. getConfig reads memory
 * first and disk second, and records which businesses each plugin should refresh.
 * doUpdateBizConfig later hands those batched names to the plugins on the executor.
 */
package com.zenvelix.android.performancev2.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.data.parse.DataParser;
import com.zenvelix.android.performancev2.execute.PExecutorService;
import com.zenvelix.android.performancev2.protocol.IConfigPlugin;
import com.zenvelix.android.performancev2.protocol.IConfigResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConfigCenter {
    /**
     * Keyed by business name, or by business and scene joined with "_"; both kinds of key share
     * this map.
     */
    private Map<String, ConfigCache> cacheMap = new ConcurrentHashMap<>();
    /**
     * Business names requested through getConfig since the last doUpdateBizConfig, grouped by the
     * plugin that supplied their config.
     */
    private Map<IConfigPlugin, Set<String>> pluginBizMap = new ConcurrentHashMap<>();
    private ConfigDiskCache diskCache;

    public ConfigCenter(Context context) {
        diskCache = new ConfigDiskCache(context);
    }

    private IConfigPlugin getPluginForBiz(String biz) {
        if (TextUtils.isEmpty(biz) || !cacheMap.containsKey(biz)) {
            return null;
        }
        // Caches loaded from disk carry no plugin, so this yields null for them until a plugin
        // result arrives.
        return cacheMap.get(biz).getPlugin();
    }

    private void updateBizCache(String biz, JSONObject config, IConfigPlugin configPlugin) {
        ConfigCache configCache;
        if (cacheMap.containsKey(biz)) {
            configCache = cacheMap.get(biz);
        } else {
            configCache = new ConfigCache();
        }
        // configPlugin must be non-null here. The whole incoming entry, including its biz, scene
        // and trigger keys, becomes the layer at the plugin's level and replaces any earlier layer
        // at that level.
        ConfigModel configModel = new ConfigModel(configPlugin.level(), config);
        configModel.mPlugin = configPlugin;
        configCache.put(configModel);
        cacheMap.put(biz, configCache);
        // The full save array for the key is rewritten, so the stored value covers every layer of
        // this key, not just the new one.
        diskCache.put(biz, configCache.getSaveArray());
    }

    private void handleBizConfigs(JSONArray jsonArray, IConfigPlugin configPlugin) {
        for (Object obj : jsonArray) {
            if (obj instanceof JSONObject) {
                JSONObject configModel = (JSONObject) obj;
                if (configModel.containsKey("biz")) {
                    String biz = configModel.getString("biz");
                    if (configModel.containsKey("scene")) {
                        // Scene-specific entries go under a combined key: biz "page" with scene
                        // "home" is stored as "page_home".
                        biz = biz + "_" + configModel.getString("scene");
                    }
                    updateBizCache(biz, configModel, configPlugin);
                    if (configModel.containsKey("trigger")) {
                        // Triggers are registered under the plain biz name, not under the combined
                        // scene key.
                        PerformanceKit.getInstance().getTrigger().parseTriggerMap(configModel.getString("biz"), configModel.getJSONArray("trigger"));
                    }
                    DataParser.updatePath2BizMap(configModel);
                }
            }
        }
    }

    private void addBizToPlugin(String biz, IConfigPlugin configPlugin) {
        if (configPlugin == null) {
            return;
        }
        if (pluginBizMap.containsKey(configPlugin)) {
            pluginBizMap.get(configPlugin).add(biz);
        } else {
            Set<String> bizSet = new CopyOnWriteArraySet<>();
            bizSet.add(biz);
            pluginBizMap.put(configPlugin, bizSet);
        }
    }

    public void doUpdateBizConfig() {
        if (pluginBizMap.isEmpty()) {
            return;
        }
        // Pending requests are copied and cleared before the async run, so names requested while
        // plugins are updating go into the next batch.
        final Map<IConfigPlugin, Set<String>> pluginSetMap = new HashMap<>(pluginBizMap);
        pluginBizMap.clear();
        PExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<IConfigPlugin, Set<String>> entry : pluginSetMap.entrySet()) {
                    final IConfigPlugin configPlugin = entry.getKey();
                    // Each plugin gets the list of business names asked of it, and whatever it
                    // returns is handled like its registration results.
                    configPlugin.updateConfig(new ArrayList<String>(entry.getValue()), new IConfigResult() {
                        @Override
                        public void onResult(JSONArray jsonArray) {
                            handleBizConfigs(jsonArray, configPlugin);
                        }
                    });
                }
            }
        });
    }

    public List<String> getAllBizs() {
        // Only businesses already in memory are listed; ones stored only on disk appear after a
        // getCacheConfig call loads them.
        return new ArrayList<>(cacheMap.keySet());
    }

    public JSONObject getCacheConfig(String biz) {
        if (cacheMap.containsKey(biz)) {
            return cacheMap.get(biz).getConfig();
        }
        // On a memory miss the disk copy is parsed and kept in memory, so later calls skip the
        // disk. Null means neither memory nor disk holds the key.
        JSONArray jsonArray = diskCache.get(biz);
        if (jsonArray != null) {
            ConfigCache configCache = ConfigCache.parseFromCache(jsonArray);
            cacheMap.put(biz, configCache);
            return configCache.getConfig();
        }
        return null;
    }

    public JSONObject getConfig(String biz, String scene) {

        IConfigPlugin configPlugin = getPluginForBiz(biz);
        // The business is queued for the next refresh only when its in-memory cache has a plugin;
        // the scene key is never queued here.
        addBizToPlugin(biz, configPlugin);
        JSONObject jsonObject = getCacheConfig(biz);
        if (!TextUtils.isEmpty(scene)) {
            JSONObject sceneConfig = getCacheConfig(biz + "_" + scene);
            if (sceneConfig != null) {
                if (jsonObject != null) {
                    // Scene fields override the base: base "enable" true with scene "enable" false
                    // yields false. Without a base config, the scene config is returned alone.
                    jsonObject = ConfigUtil.mergeConfig(jsonObject, sceneConfig);
                } else {
                    jsonObject = sceneConfig;
                }
            }
        }
        return jsonObject;
    }

    public void registerConfigPlugin(IConfigPlugin configPlugin) {
        if (configPlugin == null) {
            return;
        }
        final IConfigPlugin plug = configPlugin;
        // Results from the plugin go through the same path as later refreshes, stored at this
        // plugin's level.
        configPlugin.getAllBizConfigs(new IConfigResult() {
            @Override
            public void onResult(JSONArray jsonArray) {
                handleBizConfigs(jsonArray, plug);
            }
        });
    }
}
