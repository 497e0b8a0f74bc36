/*
 * Keeps the preload configuration for multi-tab data and SSR preloading, fetched in one batched
 * mtop mget call for the rids listed under three config keys. requestPreloadRids sends the request
 * and, off the callback thread, sorts each successful rid into the multi-tab list, the SSR config
 * and url lists, or auto-intercept setup. It writes the first two to JSON files in the cache
 * directory and then refreshes the SSR and request managers. getMultiTabCache and
 * getSsrPreloadConfig read those files back lazily into static caches. Login, logout and
 * config-center updates trigger a fresh request, and setPendingConfig adds lists that are merged
 * into the SSR config on its next reload.
 */
package mivevan.android.unicorn.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.configcenter.ConfigUpdateCallback;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.login.LoginListener;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.urc.CacheManifest;
import mivevan.android.unicorn.urc.ConfigManager;
import mivevan.android.unicorn.urc.RequestManager;
import mivevan.android.unicorn.urc.ResourceManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java9.util.concurrent.CompletableFuture;

public class PreloadConfigManager {
    /**
     * Created on the first getInstance call; creating it also registers the login and config
     * listeners, so those hooks exist only after some code has asked for the instance.
     */
    private static PreloadConfigManager instance;
    static final String logTag = "PreloadConfigManager";
    /**
     * Login and logout both drop the SSR and resource caches and re-request rids and pre-cache
     * data, since the preload data depends on the user; an error changes nothing.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogin() {
            // 登录状态变化后删除缓存，重新请求接口
            SSRCacheManager.getInstance().clearSsrCache();
            getInstance().requestPreloadRids();
            ResourceManager.getInstance().clearCache();
            RequestManager.getInstance().requestPreCache();
        }

        @Override
        public void onLogout() {
            SSRCacheManager.getInstance().clearSsrCache();
            getInstance().requestPreloadRids();
            ResourceManager.getInstance().clearCache();
            RequestManager.getInstance().requestPreCache();
        }

        @Override
        public void onError(String errorMsg) {}
    };

    /**
     * Both cache files live in the app cache directory and are resolved when the class loads, so
     * StaticContext must already hold a context at that point.
     */
    static final File multiTabFile = new File(StaticContext.getContext().getCacheDir(), "multi_tab.json");
    /**
     * Built on a synchronized list because the response handler clears and refills it from a
     * background thread.
     */
    static volatile JSONArray multiTabCache;

    /**
     * Null or empty means the SSR file must be read again on the next getSsrPreloadConfig call;
     * the response handler and setPendingConfig set it to null to force that.
     */
    static volatile JSONObject ssrPreloadCache = null;

    static final File ssrPreloadFile = new File(StaticContext.getContext().getCacheDir(), "ssr_preload.json");

    private PreloadConfigManager() {
        registerLoginListener();
        // 监听urc内容发生变化删除缓存，请求接口
        UniApi.getConfigCenter().addConfigUpdateListener("zenvelix_unicorn", "", "", new ConfigUpdateCallback() {
            @Override
            public void update(String s) {
                PreloadConfigManager.this.requestPreloadRids();
            }
        });

        // 监听ssr预加载的发布时间变化
        UniApi.getConfigCenter().addConfigUpdateListener("ssr_preload_publish", "update_time", "", new ConfigUpdateCallback() {
            @Override
            public void update(String time) {
                SharedPreferences sharedPreferences = FSharedPreferences.getDefaultSharedPreferences();
                String old = sharedPreferences.getString("ssr_preload_publish_time", "");
                // Example: the first callback, with "" stored, only records the time; a later
                // callback with a different time re-requests and stores it; the same time again
                // does nothing.
                if (TextUtils.isEmpty(old)) {
                    // 保存发布时间后不请求rids配置
                    sharedPreferences.edit().putString("ssr_preload_publish_time", time).commit();
                } else if (!TextUtils.equals(time, old)) {
                    // 发布时间变化后要重新请求rid,并且删除前一版本本地数据
                    PreloadConfigManager.this.requestPreloadRids();
                    sharedPreferences.edit().putString("ssr_preload_publish_time", time).commit();
                }
            }
        });
    }

    /**
     * Lazily creates the single instance on the first call, which also runs the listener
     * registration in the constructor.
     */
    public static PreloadConfigManager getInstance() {
        if (instance == null) {
            instance = new PreloadConfigManager();
        }
        return instance;
    }
    /**
     * Extra SSR lists supplied through setPendingConfig; the field stays set after merging, so
     * each reload of the SSR file appends its lists again.
     */
    private static volatile JSONObject pendingConfig = null;

    /**
     * Appends ssr_preload_config and ssr_preload_urls from source onto target, accepting either a
     * JSON string to parse or an array, and creates the target array when it is absent. Duplicates
     * are kept, and other value types and empty strings are ignored. Example: source urls
     * "[\"a\"]" onto target urls ["b"] gives ["b","a"].
     */
    private void mergeSsrPreloadLists(JSONObject target, JSONObject source) {
        try {
            // 处理 ssr_preload_config
            Object config = source.get("ssr_preload_config");
            if (config instanceof String) {
                String configStr = (String) config;
                if (!TextUtils.isEmpty(configStr)) {
                    JSONArray configArray = JSON.parseArray(configStr);
                    if (target.getJSONArray("ssr_preload_config") == null) {
                        target.put("ssr_preload_config", new JSONArray());
                    }
                    target.getJSONArray("ssr_preload_config").addAll(configArray);
                }
            } else if (config instanceof JSONArray) {
                if (target.getJSONArray("ssr_preload_config") == null) {
                    target.put("ssr_preload_config", new JSONArray());
                }
                target.getJSONArray("ssr_preload_config").addAll((JSONArray) config);
            }

            // 处理 ssr_preload_urls
            Object urls = source.get("ssr_preload_urls");
            if (urls instanceof String) {
                String urlsStr = (String) urls;
                if (!TextUtils.isEmpty(urlsStr)) {
                    JSONArray urlsArray = JSON.parseArray(urlsStr);
                    if (target.getJSONArray("ssr_preload_urls") == null) {
                        target.put("ssr_preload_urls", new JSONArray());
                    }
                    target.getJSONArray("ssr_preload_urls").addAll(urlsArray);
                }
            } else if (urls instanceof JSONArray) {
                if (target.getJSONArray("ssr_preload_urls") == null) {
                    target.put("ssr_preload_urls", new JSONArray());
                }
                target.getJSONArray("ssr_preload_urls").addAll((JSONArray) urls);
            }
        } catch (Exception e) {
            // A parse failure is only logged; if it happens on the config list, the urls list is
            // not merged either.
            LogHelper.error(logTag, e.getMessage(), e);
        }
    }
    /**
     * Builds the cache once per process when absent and loads the file if it exists. Later calls
     * return the same array without rereading, so only requestPreloadRids updates it. A missing or
     * unparsable file leaves an empty array.
     */
    public JSONArray getMultiTabCache() {
        try {
            if (multiTabCache == null) {
                multiTabCache = new JSONArray(Collections.synchronizedList(new ArrayList<>()));
                if (multiTabFile.exists()) {
                    String jsonString = FileUtil.readFile(multiTabFile.getAbsolutePath(), StandardCharsets.UTF_8.toString());
                    JSONArray jsonArray = JSON.parseArray(jsonString);
                    if (jsonArray != null) {
                        multiTabCache.addAll(jsonArray);
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.error(logTag, e.getMessage(), e);
        }

        return multiTabCache;
    }

    /**
     * Rereads and parses the file whenever the cache is null or empty, then merges any pending
     * lists into the parsed object; the result can be null when no file has been written yet.
     */
    public JSONObject getSsrPreloadConfig() {
        try {
            // An empty object is treated like null, so a cache emptied by requestPreloadRids is
            // read again from disk.
            if (ssrPreloadCache == null || ssrPreloadCache.size() == 0) {
                if (ssrPreloadFile.exists()) {
                    String jsonString = FileUtil.readFile(ssrPreloadFile.getAbsolutePath(), StandardCharsets.UTF_8.toString());
                    ssrPreloadCache = JSON.parseObject(jsonString);
                    // Pending lists are applied only when the file exists and parses; with no file
                    // they wait for a later read.
                    if (ssrPreloadCache != null && pendingConfig != null) {
                        mergeSsrPreloadLists(ssrPreloadCache, pendingConfig);
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.error(logTag, e.getMessage(), e);
        }

        return ssrPreloadCache;
    }

    /**
     * Does nothing when no login service is available, and then the login and logout refreshes
     * never happen.
     */
    public void registerLoginListener() {
        if (UniApi.getLogin() != null) {
            UniApi.getLogin().addListener(loginListener);
        }
    }

    /**
     * Builds one comma-joined rid list from three config keys and sends a single mget request. The
     * three lists are kept apart so the response can be routed per rid. An empty multi-tab or SSR
     * key clears that cache and deletes its file. Example: multi_tab_rids "a,b", ssr_preload_rids
     * "" and auto_ssr_preload_rid "c" delete the SSR file and request "a,b,c".
     */
    public void requestPreloadRids() {
        List<String> rids = new ArrayList<>();
        final List<String> multiTabRids = new ArrayList<>();
        String multiTabRidsConfig = ConfigHelper.getConfigString("multi_tab_rids", "");
        if (!TextUtils.isEmpty(multiTabRidsConfig)) {
            // split does not trim, so a space after a comma becomes part of the rid string that is
            // sent and later compared with response keys.
            multiTabRids.addAll(Arrays.asList(multiTabRidsConfig.split(",")));
            rids.addAll(multiTabRids);
        } else {
            if (multiTabCache != null) {
                multiTabCache.clear();
            }
            multiTabFile.delete();
        }
        final List<String> ssrRids = new ArrayList<>();
        String ssrRidsConfig = ConfigHelper.getConfigString("ssr_preload_rids", "");
        if (!TextUtils.isEmpty(ssrRidsConfig)) {
            ssrRids.addAll(Arrays.asList(ssrRidsConfig.split(",")));
            rids.addAll(ssrRids);
        } else {
            if (ssrPreloadCache != null) {
                ssrPreloadCache.clear();
            }
            ssrPreloadFile.delete();
        }
        final List<String> autoRids = new ArrayList<>();
        String autoRidsConfig = ConfigHelper.getConfigString("auto_ssr_preload_rid", "");
        if (!TextUtils.isEmpty(autoRidsConfig)) {
            autoRids.addAll(Arrays.asList(autoRidsConfig.split(",")));
            rids.addAll(autoRids);
        }
        // With no rids at all no request is sent, and none of the refreshes in the response
        // handler run.
        if (rids.size() == 0) {
            return;
        }

        String ridsStr = TextUtils.join(",", rids);
        LogHelper.debugFormat(logTag, "requestRids: %s", ridsStr);
        Map<String, String> params = new HashMap<>();
        params.put("rids", ridsStr);

        FusionMessage message = new FusionMessage();

        message.setService("networkService");
        message.setActor("mtop_normal_sign");
        message.setParam("api", "mtop.trip.fcecore.api.mget");
        message.setParam("v", "2.0");
        message.setParam("data", params);
        // The callback hands its work to CompletableFuture.runAsync, so parsing, file writes and
        // manager refreshes run on a pooled thread instead of the callback thread.
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                CompletableFuture.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Expects a top-level data object whose own data object maps each rid
                            // to a result with success and data; a missing nested object throws
                            // and is logged by the catch below.
                            JSONObject response = JSON.parseObject(String.valueOf(message.getResponseData()));
                            if (response != null && response.containsKey("data")) {
                                // The multi-tab list is rebuilt from scratch on each response with
                                // data, so rids that are missing or failed in this response drop
                                // out.
                                if (multiTabCache != null) {
                                    multiTabCache.clear();
                                } else {
                                    multiTabCache = new JSONArray(Collections.synchronizedList(new ArrayList<>()));
                                }

                                JSONObject dataObj = response.getJSONObject("data").getJSONObject("data");
                                JSONObject ssrPreloadJson = new JSONObject();
                                for (String key : dataObj.keySet()) {
                                    JSONObject rid = dataObj.getJSONObject(key);
                                    LogHelper.debug(logTag, "requestDataFromMtop: " + key + "， " + rid.toJSONString());
                                    // success is compared by its string form, so both the string
                                    // "true" and boolean true pass.
                                    if ("true".equals(rid.getString("success"))) {
                                        JSONObject data = rid.getJSONObject("data");
                                        // Branches are checked in the order multi-tab, SSR, auto,
                                        // so a rid listed under more than one key is handled only
                                        // by the first match; keys in none of the lists are
                                        // ignored.
                                        if (multiTabRids.contains(key)) {
                                            multiTabCache.add(data);
                                        } else if (ssrRids.contains(key)) {
                                            // Both arrays are created as soon as any SSR rid
                                            // succeeds, even if its data lacks them, so the stored
                                            // object then has both keys.
                                            if (ssrPreloadJson.getJSONArray("ssr_preload_config") == null) {
                                                ssrPreloadJson.put("ssr_preload_config", new JSONArray());
                                            }
                                            JSONArray ssrPreload = data.getJSONArray("ssr_preload_config");
                                            if (ssrPreload != null) {
                                                ssrPreloadJson.getJSONArray("ssr_preload_config").addAll(ssrPreload);
                                            }

                                            if (ssrPreloadJson.getJSONArray("ssr_preload_urls") == null) {
                                                ssrPreloadJson.put("ssr_preload_urls", new JSONArray());
                                            }
                                            JSONArray ssrPreloadUrls = data.getJSONArray("ssr_preload_urls");
                                            if (ssrPreloadUrls != null) {
                                                ssrPreloadJson.getJSONArray("ssr_preload_urls").addAll(ssrPreloadUrls);
                                            }
                                        } else if (autoRids.contains(key)){
                                            // 自动ssr预加载，需要删除intercept缓存
                                            ResourceManager.getInstance().removeGlobalIntercepts();
                                            // Global intercepts are removed just above in every
                                            // case; they are added again only when data
                                            // interception is enabled and the rid data sets
                                            // enable_auto_ssr_preload to true.
                                            if (ConfigManager.getInstance().isDataInterceptEnabled() && data.getBooleanValue("enable_auto_ssr_preload")) {
                                                // 开启自动预缓存
                                                JSONArray mtopWhiteList = data.getJSONArray("mtop_white_list");
                                                if (mtopWhiteList != null) {
                                                    for (int i = 0; i < mtopWhiteList.size(); i++) {
                                                        String url = mtopWhiteList.getString(i);
                                                        CacheManifest.DataIntercept dataIntercept = new CacheManifest.DataIntercept();
                                                        dataIntercept.url = url;
                                                        dataIntercept.parseRegex = ConfigManager.getInstance().getDefaultSSRUrlRegex();
                                                        // Each white-listed url becomes a global intercept,
                                                        // registered under that url, with the default SSR
                                                        // url regex and a limit count of 10.
                                                        dataIntercept.limitCount = 10;
                                                        dataIntercept.isGlobal = true;

                                                        ResourceManager.getInstance().addMtopIntercept(url, dataIntercept);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // 将接口返回的配置缓存到本地文件
                                FileUtil.writeFile(multiTabCache.toJSONString().getBytes(StandardCharsets.UTF_8), multiTabFile);
                                // Both files are overwritten each time: with no successful SSR rid
                                // this writes an empty object, and with no multi-tab rid an empty
                                // array.
                                FileUtil.writeFile(ssrPreloadJson.toJSONString().getBytes(StandardCharsets.UTF_8), ssrPreloadFile);
                                // The next getSsrPreloadConfig call therefore reparses the file
                                // just written and merges any pending lists into it.
                                ssrPreloadCache = null; // 清空缓存，重新读取

                                // SSR pages are preloaded only when SSR is enabled; the extra
                                // config and url refresh below run either way.
                                if (ConfigManager.getInstance().isSSREnabled()) {
                                    SSRCacheManager.getInstance().preloadAll();
                                }
                                // 每次请求到了配置后，马上更新一下
                                ConfigManager.getInstance().setExtraConfig(ssrPreloadJson);
                                RequestManager.getInstance().loadSsrPreloadUrls();
                                // null is passed as the spm here, unlike the page-rename path,
                                // which passes the current page's spmCnt.
                                RequestManager.getInstance().checkSsrConfig(null);
                            }
                        } catch (Exception e) {
                            LogHelper.error(logTag, e.getMessage(), e);
                        }
                    }
                });
            }

            @Override
            public void onFailed(FusionMessage message) {
                // Failures are only logged at debug level; caches and files keep their previous
                // contents.
                String errMsg = String.valueOf(message.getResponseData());
                LogHelper.debug(logTag, "requestData.onFailed：" + errMsg);
            }
        });

        // Sent through the application-scoped bus; the response arrives in the callback set above.
        FusionBus.getInstance(StaticContext.getApplication()).sendMessage(message);
    }


    /**
     * Accepts a config only if it has an ssr_preload_config key and returns false otherwise. On
     * success it replaces any earlier pending config and nulls the cache, so the next read merges
     * it in.
     */
    public boolean setPendingConfig(JSONObject config) {
        if (config == null || !config.containsKey("ssr_preload_config")) {
            return false;
        } else {
            pendingConfig = config;
            ssrPreloadCache = null;
            return true;
        }
    }
}
