/*
 * Holds one business's configuration layers, one model per plugin level, kept in descending level
 * order, and folds them into a single effective config. Models arrive from plugins through put or
 * from persisted strings through parseFromCache. getSaveArray produces the string form, which
 * drops the plugin, so caches rebuilt from disk report no plugin. Instance methods lock on the
 * cache.
 */
package com.zenvelix.android.performancev2.config;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.protocol.IConfigPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConfigCache {
    List<ConfigModel> mList = new ArrayList<>();

    public static ConfigCache parseFromCache(JSONArray jsonArray) {
        ConfigCache configCache = new ConfigCache();
        // Entries that are not strings, or that ConfigModel cannot parse, are skipped rather than
        // failing the whole load.
        for (Object obj : jsonArray) {
            if (obj instanceof String) {
                ConfigModel configModel = ConfigModel.parseFromString((String) obj);
                if (configModel != null) {
                    configCache.put(configModel);
                }
            }
        }
        return configCache;
    }

    public synchronized JSONObject getConfig() {
        JSONObject config = new JSONObject();
        for (ConfigModel configModel : mList) {
            // Merging in list order lets each lower level override what higher levels set. With
            // levels 3 and 1 both giving "enable", level 1's value wins. Keys that mergeConfig
            // does not copy are dropped from the result.
            config = ConfigUtil.mergeConfig(config, configModel.mConfig);
        }
        return config;
    }

    public synchronized IConfigPlugin getPlugin() {
        IConfigPlugin configPlugin = null;
        for (ConfigModel configModel : mList) {
            // The last non-null plugin wins, which is the one on the lowest level that has a
            // plugin.
            if (configModel.mPlugin != null) {
                configPlugin = configModel.mPlugin;
            }
        }
        return configPlugin;
    }

    public synchronized JSONArray getSaveArray() {
        JSONArray jsonArray = new JSONArray();
        for (ConfigModel configModel : mList) {
            jsonArray.add(configModel.getSaveString());
        }
        return jsonArray;
    }

    public synchronized void put(ConfigModel configModel) {
        for (ConfigModel old : mList) {
            // A level already present is updated in place. Its position stays valid because its
            // level does not change, so no re-sort is needed.
            if (old.mLevel == configModel.mLevel) {
                old.mConfig = configModel.mConfig;
                old.mPlugin = configModel.mPlugin;
                return;
            }
        }
        mList.add(configModel);
        // Keep models ordered by descending level
        Collections.sort(mList, new Comparator<ConfigModel>() {
            @Override
            public int compare(ConfigModel lhs, ConfigModel rhs) {
                if (lhs.mLevel > rhs.mLevel) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
    }
}
