/*
 * Builds a config from the four request keys and rejects it as null unless both the destination
 * url and the back url are present. A table of known apps, keyed by package name, is built lazily
 * the first time a config passes that check and is then kept for this parser instance. Name and
 * icon are copied from that table only where the config lacks them.
 */
package com.taobao.trip.common.app.evocation;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.trip.common.update.AssetUtil;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.uniapi.UniApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses evocation params ("scheme", "app_name", "url", "source") and fills in name and icon
 * from the configs bundled in assets and delivered through Orange.
 */
class EvocationConfigParser {

    private static String getScheme(JSONObject args) {
        return args.getString("scheme");
    }

    private static String getAppName(JSONObject args) {
        return args.getString("app_name");
    }

    private static String getUrl(JSONObject args) {
        return args.getString("url");
    }

    private static String getSource(JSONObject args) {
        return args.getString("source");
    }

    /**
     * Asset entries go in first and OrangeConfig entries second, so the OrangeConfig entry wins
     * when both lists name the same package. Asset icon urls pass through SchemeInfo.withHttps,
     * while OrangeConfig icon urls are kept as given. Entries with a null package name all share
     * the null key.
     */
    private static HashMap<String, EvocationConfig> loadAllConfigs() {
        List<EvocationConfig> assetList = loadAssetConfigs();
        List<EvocationConfig> orangeList = loadOrangeConfigs();
        HashMap<String, EvocationConfig> ret = new HashMap<>();
        for (EvocationConfig config : assetList) {
            if (config != null) {
                if (!TextUtils.isEmpty(config.getIconUrl())) {
                    config.setIconUrl(SchemeInfo.withHttps(config.getIconUrl()));
                }
                ret.put(config.getPackageName(), config);
            }
        }
        for (EvocationConfig config : orangeList) {
            if (config != null) {
                ret.put(config.getPackageName(), config);
            }
        }
        return ret;
    }

    @NonNull
    private static List<EvocationConfig> loadAssetConfigs() {
        // Returns an empty list when the asset text is empty. A parse failure here is not caught
        // and reaches the caller.
        String json = FileUtil.l(AssetUtil.getInputStream("supported_evocation_schemas.json"));
        List<EvocationConfig> result = Collections.emptyList();
        return !TextUtils.isEmpty(json) ? JSON.parseArray(json, EvocationConfig.class) : result;
    }

    @NonNull
    private static List<EvocationConfig> loadOrangeConfigs() {
        List<EvocationConfig> result = Collections.emptyList();
        final SharedPreferences sp = FSharedPreferences.getSharedPreferences("evocation_handler");
        final String KEY = "zenvelix_android_evocation_config";
        final String DEFAULT_VALUE = "";

        // Each call registers another listener, which saves the newest remote value into the
        // "evocation_handler" preferences. That saved value is what later calls read first.
        OrangeConfig.getInstance().registerListener(new String[]{KEY}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> configs) {
                String scheme = OrangeConfig.getInstance().getCustomConfig(KEY, DEFAULT_VALUE);
                if (sp == null) {
                    return;
                }
                sp.edit().putString(KEY, scheme).commit();
            }
        }, true);

        // Prefers the value an earlier listener saved, and reads the live OrangeConfig value only
        // when that is empty. Malformed JSON is ignored and gives the empty list.
        String scheme = sp != null ? sp.getString(KEY, DEFAULT_VALUE) : DEFAULT_VALUE;

        if (TextUtils.isEmpty(scheme)) {
            scheme = OrangeConfig.getInstance().getCustomConfig(KEY, DEFAULT_VALUE);
        }

        if (!TextUtils.isEmpty(scheme)) {
            try {
                result = JSON.parseArray(scheme, EvocationConfig.class);
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    private HashMap<String, EvocationConfig> configsByPackage;

    /**
     * Returns false only when the dest url or back url is missing. An unknown package still
     * passes, with name and icon left as they are. Only an empty name or icon is filled in, so
     * values already set are kept.
     */
    private boolean completeConfig(@NonNull EvocationConfig config) {
        if (TextUtils.isEmpty(config.getDestUrl())) {
            return false;
        }
        if (TextUtils.isEmpty(config.getBackUrl())) {
            return false;
        }
        // Loaded once, so later OrangeConfig changes do not alter the table this parser holds.
        if (configsByPackage == null) {
            configsByPackage = loadAllConfigs();
        }
        EvocationConfig supported = configsByPackage.get(config.getPackageName());
        if (supported == null) {
            return true;
        }

        if (TextUtils.isEmpty(config.getName())) {
            config.setName(supported.getName());
        }
        if (TextUtils.isEmpty(config.getIconUrl())) {
            String iconUrl = supported.getIconUrl();
            config.setIconUrl(iconUrl);
        }
        return true;
    }

    /**
     * Always creates the config with a null name and icon, so both come from the known-app table
     * when the package is listed there. Returns null when completeConfig rejects the config.
     */
    EvocationConfig tryParse(JSONObject args) {
        UniApi.getLogger().d("EvocationHandler", "parse params: " + args.toJSONString());
        String scheme = getScheme(args);
        String packageName = getAppName(args);

        String destUrl = getUrl(args);
        String source = getSource(args);

        EvocationConfig result = new EvocationConfig(scheme, null, packageName, destUrl, null, source);

        if (completeConfig(result)) {
            return result;
        }
        return null;
    }
}
