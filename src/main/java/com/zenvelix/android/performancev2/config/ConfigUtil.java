/*
 * Merges one config layer over another into a new object and leaves both inputs unchanged. A fixed
 * set of top-level keys is overwritten from the newer layer, and the option object is merged key
 * by key. ConfigCache and ConfigCenter use it to fold level layers and scene configs together.
 */
package com.zenvelix.android.performancev2.config;

import com.alibaba.fastjson.JSONObject;

public class ConfigUtil {

    private static void copyField(JSONObject dest, JSONObject src, String key) {
        // containsKey is used, so an explicit null in the source also overwrites the destination.
        if (src.containsKey(key)) {
            dest.put(key, src.get(key));
        }
    }

    public static JSONObject mergeConfig(JSONObject original, JSONObject newConfig) {
        // Only the seven listed top-level keys and option are taken from newConfig. Any other key,
        // such as biz, comes only from original.
        JSONObject result = (JSONObject) original.clone();
        copyField(result, newConfig, "scene");
        copyField(result, newConfig, "enable");
        copyField(result, newConfig, "platform");
        copyField(result, newConfig, "matchUrls");
        copyField(result, newConfig, "provider");
        copyField(result, newConfig, "nativeVer");
        copyField(result, newConfig, "trigger");

        // option is merged one level deep: original {a:1,b:2} with new {b:3} gives {a:1,b:3}.
        if (newConfig.containsKey("option")) {
            JSONObject optionJson = result.getJSONObject("option");
            if (optionJson == null) {
                optionJson = new JSONObject();
            } else {
                // Cloned before writing so the original's option object is not modified.
                optionJson = (JSONObject) optionJson.clone();
            }
            JSONObject newOptionJson = newConfig.getJSONObject("option");
            for (String key : newOptionJson.keySet()) {
                optionJson.put(key, newOptionJson.get(key));
            }
            result.put("option", optionJson);
        }
        return result;
    }
}
