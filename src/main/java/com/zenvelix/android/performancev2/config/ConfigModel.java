/*
 * One configuration layer: a plugin level, its config and the plugin that supplied it, with a JSON
 * string form used for persistence.
 */
package com.zenvelix.android.performancev2.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.protocol.IConfigPlugin;

public class ConfigModel {
    public int mLevel;
    public JSONObject mConfig;
    /**
     * Not part of the saved form, so a model built by parseFromString has no plugin.
     */
    public IConfigPlugin mPlugin;

    public ConfigModel(int level, JSONObject config) {
        this.mLevel = level;
        this.mConfig = config;
    }

    public static ConfigModel parseFromString(String text) {
        try {
            JSONObject jsonObject = JSON.parseObject(text);
            // Both keys are required. Any parse failure or missing key yields null, which
            // ConfigCache skips.
            if (jsonObject.containsKey("level") && jsonObject.containsKey("config")) {
                return new ConfigModel(jsonObject.getInteger("level"), jsonObject.getJSONObject("config"));
            }
        } catch (Exception ex) {
            // malformed entries are ignored
        }
        return null;
    }

    public String getSaveString() {
        JSONObject jsonObject = new JSONObject();
        // The saved form looks like {"level":2,"config":{...}}.
        jsonObject.put("level", mLevel);
        jsonObject.put("config", mConfig);
        return jsonObject.toJSONString();
    }
}
