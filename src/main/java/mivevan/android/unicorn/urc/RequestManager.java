/*
 * Keeps the URC cache configuration in step with the server and drives cache refreshes through
 * ResourceManager and ConfigManager. The singleton constructor restores the saved pre-cache config
 * and manifest list from the app cache directory, replays the manifest, and registers a listener
 * on the urc_publish config namespace that requests the force-update list, the pre-cache data and
 * the updated manifest. Each request is a gateway call sent over FusionBus whose callback unwraps
 * the response, keeps the result in memory and on disk, and schedules downloads or cache
 * deletions, mostly as background tasks. loadSsrPreloadUrls and checkSsrConfig turn
 * ConfigManager's extra config into SSR cache manifests and page downloads.
 */
package mivevan.android.unicorn.urc;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.configcenter.ConfigsUpdateCallback;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.urc.util.UrlKey;
import mivevan.android.unicorn.util.LogHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java9.util.concurrent.CompletableFuture;

public class RequestManager {
    /**
     * Last pre-cache payload: loaded from precache.json at startup, replaced by requestPreCache;
     * read by loadDataIntercepts and getBlacklist.
     */
    private JSONObject preCacheConfig;
    /**
     * Last manifest list, restored from manifest_urls.json or replaced by requestManifestUpdate.
     */
    private JSONArray manifestList;

    /**
     * These files are resolved when the class loads, so StaticContext must already hold a context
     * by then.
     */
    private static final File cacheDir = new File(StaticContext.getContext().getCacheDir(), "urc");
    // 预缓存数据配置文件
    private static final File preCacheFile = new File(cacheDir, "precache.json");
    // 清单列表文件
    private static final File manifestFile = new File(cacheDir, "manifest_urls.json");

    /**
     * Unwraps root.data.result.model and returns it only when result.success is true; a missing
     * level or a false flag yields null, and the raw text is logged when data exists but the
     * result is unusable.
     */
    private JSONObject parseMtopResponse(String responseData) {
        JSONObject root = JSON.parseObject(responseData);
        if (root != null) {
            JSONObject data = root.getJSONObject("data");
            if (data != null) {
                JSONObject result = data.getJSONObject("result");
                if (result != null && result.getBooleanValue("success")) {
                    return result.getJSONObject("model");
                }

                LogHelper.log("URC.request","parseMtopResponse: " + responseData);
            }
        }

        return null;
    }

    /**
     * 预加载页面, 地址来源于预缓存数据接口
     */
    private void preloadPages(JSONObject data) {
        if (data == null) {
            return;
        }

        // Each page's url goes to ResourceManager.downloadNextPage with the publish source; a
        // missing pages array does nothing.
        JSONArray pages = data.getJSONArray("pages");
        if (pages == null) {
            return;
        }

        for (int i = 0; i < pages.size(); i++) {
            JSONObject page = pages.getJSONObject(i);
            String url = page.getString("url");
            ResourceManager.getInstance().downloadNextPage(url, "publish");
        }
    }

    /**
     * 向云端请求强制更新列表
     */
    private void requestForceUpdate() {
        FusionMessage forceUpdateMessage = buildFusionMessage("resourceCacheHandler-getForceUpdate", null);
        forceUpdateMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                // Only a successful result carrying a forceUpdateList array reaches
                // checkForceUpdate; anything else is dropped without logging here.
                JSONObject data = parseMtopResponse(String.valueOf(message.getResponseData()));
                if (data != null) {
                    JSONArray forceUpdateList = data.getJSONArray("forceUpdateList");
                    if (forceUpdateList != null) {
                        checkForceUpdate(forceUpdateList);
                    }
                }
            }
        });

        FusionBus.getInstance(StaticContext.getContext()).sendMessage(forceUpdateMessage);
    }

    /**
     * 向云端请求最新的资源清单
     */
    private void requestManifestUpdate() {
        FusionMessage manifestUpdateMessage = buildFusionMessage("resourceCacheHandler-getUpdatedManifest", null);
        manifestUpdateMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                JSONObject data = parseMtopResponse(String.valueOf(message.getResponseData()));
                if (data != null) {
                    JSONArray response = data.getJSONArray("data");
                    if (response != null) {
                        // The new list replaces the in-memory copy and overwrites
                        // manifest_urls.json before being replayed, so the next startup restores
                        // the same list.
                        manifestList = response;
                        FileUtil.writeFile(manifestList.toJSONString().getBytes(), manifestFile);
                        parseManifestUrls(response);
                    }
                }
            }
        });

        FusionBus.getInstance(StaticContext.getContext()).sendMessage(manifestUpdateMessage);
    }

    /**
     * Wraps a function name and optional params into the gateway payload: fcData is itself a JSON
     * string holding app plus params, nested inside the data map. app comes from the urcAppName
     * meta-data, falling back to demoapp when empty, and a params entry named app overrides it
     * because putAll runs after.
     */
    private FusionMessage buildFusionMessage(String fcName, Map<String, String> params) {
        String app = MetaData.getValue("urcAppName");
        if (TextUtils.isEmpty(app)) {
            app = "demoapp";
        }

        Map<String, String> fcData = new HashMap<>();
        fcData.put("app", app);
        if (params != null) {
            fcData.putAll(params);
        }

        Map<String, String> fusionData = new HashMap<>();
        fusionData.put("fcGroup", "fl-buy");
        fusionData.put("fcName", fcName);
        fusionData.put("fcData", JSON.toJSONString(fcData));

        FusionMessage fusionMessage = new FusionMessage();
        fusionMessage.setService("networkService");
        fusionMessage.setActor("mtop_normal_sign");
        fusionMessage.setParam("api", "mtop.trip.serverless.api.gateway");
        fusionMessage.setParam("v", "2.0");
        fusionMessage.setParam("data", fusionData);

        return fusionMessage;
    }

    /**
     * 读取数据拦截配置
     */
    private void loadDataIntercepts() {
        // Global intercepts are cleared first, so with the switch off or no config loaded the
        // outcome is no global intercepts rather than stale ones.
        ResourceManager.getInstance().removeGlobalIntercepts();

        if (!ConfigManager.getInstance().isDataInterceptEnabled()) {
            return;
        }

        if (preCacheConfig == null) {
            return;
        }

        JSONArray intercepts = preCacheConfig.getJSONArray("dataIntercept");
        if (intercepts == null) {
            return;
        }

        for (int i = 0; i < intercepts.size(); i++) {
            JSONObject intercept = intercepts.getJSONObject(i);

            String url = intercept.getString("url");
            String parseRegex = intercept.getString("parseRegex");
            int limitCount = intercept.getIntValue("limitCount");

            // The key space is the url text before the first slash, e.g. a/b/c gives a; with no
            // slash, or a slash at position 0, the whole url is used.
            String keySpace = (url.indexOf("/") > 0) ?  url.substring(0, url.indexOf("/")) : url;

            CacheManifest.DataIntercept dataIntercept = new CacheManifest.DataIntercept();
            dataIntercept.url = url;
            dataIntercept.parseRegex = parseRegex;
            dataIntercept.limitCount = limitCount;
            dataIntercept.isGlobal = true;

            ResourceManager.getInstance().addMtopIntercept(keySpace, dataIntercept);
        }
    }

    /**
     * Runs off the calling thread; only entries whose type is delete are acted on.
     */
    private void checkForceUpdate(final JSONArray forceUpdateList) {
        LogHelper.log("URC.request","checkForceUpdate: " + forceUpdateList.toJSONString());

        CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                if (forceUpdateList == null) {
                    return;
                }

                for (int i = 0; i < forceUpdateList.size(); i++) {
                    JSONObject forceUpdate = forceUpdateList.getJSONObject(i);

                    String pageUrl = forceUpdate.getString("url");
                    String remoteVersion = forceUpdate.getString("version");
                    String type = forceUpdate.getString("type");

                    if ("delete".equals(type)) {
                        CacheManifest cacheManifest = ResourceManager.getInstance().getCacheManifest(pageUrl);
                        // A delete entry removes a page's manifest and cached files only when
                        // something is cached and its version differs from the listed one; a
                        // matching version keeps the cache.
                        if (cacheManifest == null || TextUtils.equals(cacheManifest.version, remoteVersion)) {
                            continue;
                        }

                        ResourceManager.getInstance().deleteCacheManifest(pageUrl);
                        ResourceManager.getInstance().deleteCache(cacheManifest, pageUrl);
                    }
                }
            }
        });
    }

    /**
     * Returns false, meaning the cache must be refreshed, when refresh_time (yyyy-MM-dd HH:mm:ss
     * in the device time zone) has passed and the file was last modified before it, or when
     * parsing fails. Example: refresh_time 10:00, now 11:00, file written 09:30 gives false;
     * written 10:15 gives true. A missing or empty refresh_time gives true.
     */
    private boolean checkRefreshTime(JSONObject config, long lastModify) {
        try {
            String refreshTimeStr = config.getString("refresh_time");
            if (!TextUtils.isEmpty(refreshTimeStr)) {
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date refreshTime = sf.parse(refreshTimeStr);
                long now = System.currentTimeMillis();
                if (now > refreshTime.getTime() && (lastModify < refreshTime.getTime())) {
                    // 强制刷新, 缓存已过期
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            LogHelper.error("checkRefreshTime", e.getMessage(), e);
            return false;
        }
    }

    /**
     * With both trigger_spms and spm empty the config fires; with both set, spm must have at least
     * three dot-separated segments and its second one must appear in the comma-separated
     * trigger_spms. Example: spm a.b.c with trigger_spms x,b matches, a.b does not. Exactly one
     * side empty, or any exception, yields false.
     */
    private boolean checkTriggerSpm(JSONObject config, String spm) {
        try {
            String triggerSpms = config.getString("trigger_spms");
            // trigger_spms和传入的spm都为空
            if (TextUtils.isEmpty(triggerSpms) && TextUtils.isEmpty(spm)) {
                return true;
            } else if ((!TextUtils.isEmpty(triggerSpms)) && !TextUtils.isEmpty(spm)){
                String[] spmStringArr = spm.split("\\.");
                if (spmStringArr.length > 2) {
                    String spmA = spmStringArr[1];
                    // Items are compared exactly as written, so spaces around the commas in
                    // trigger_spms stop a match.
                    List<String> spmsArr = Arrays.asList(triggerSpms.split(","));
                    if (spmsArr.contains(spmA)) {
                        LogHelper.logFormat("URC.request", "checkTriggerSpm 命中spm（%s），%s", spm, config.toJSONString());
                        return true;
                    }

                    return false;
                }
            }

        } catch (Throwable e) {
            LogHelper.error("checkPreload", e.getMessage(), e);
        }

        return false;
    }

    public static RequestManager getInstance() {
        return Holder.instance;
    }

    /**
     * Returns the first ssr_preload_config entry whose trimmed url contains url as a substring.
     * When keyMatchArgs is non-empty that first hit is returned only if its query holds every
     * listed parameter name; otherwise null is returned without looking at later entries.
     */
    private static JSONObject findSsrPreloadConfig(JSONObject root, String url, List<String> keyMatchArgs) {
        if (root != null) {
            JSONArray array = root.getJSONArray("ssr_preload_config");
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject ssrConfig = array.getJSONObject(i);

                    String ssrConfigUrl = ssrConfig.getString("url").trim();
                    if (ssrConfigUrl.indexOf(url) >= 0) {
                        Uri configUri = Uri.parse(ssrConfigUrl);
                        // 匹配key参数
                        Set<String> configArgs = configUri.getQueryParameterNames();
                        if (keyMatchArgs != null && keyMatchArgs.size() > 0) {
                            if (configArgs.containsAll(keyMatchArgs)) {
                                return ssrConfig;
                            }
                            return null;
                        }
                        return ssrConfig;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A failure reading or parsing the saved files skips the rest of this block, including the
     * listener registration, and is only logged.
     */
    private RequestManager() {
        try {
            if (preCacheFile.exists()) {
                String text = FileUtil.readFile(preCacheFile.getAbsolutePath());
                if (!TextUtils.isEmpty(text)) {
                    preCacheConfig = JSON.parseObject(text);
                }
            }

            if (manifestFile.exists()) {
                String text = FileUtil.readFile(manifestFile.getAbsolutePath());
                if (!TextUtils.isEmpty(text)) {
                    manifestList = JSON.parseArray(text);
                    parseManifestUrls(manifestList);
                }
            }

            // Each update on urc_publish sends the force-update, pre-cache and manifest requests,
            // each handled by its own callback.
            UniApi.getConfigCenter().addConfigsUpdateListener("urc_publish", new ConfigsUpdateCallback() {
                @Override
                public void onConfigUpdate(String namespace, Map<String, String> args) {
                    requestForceUpdate();
                    requestPreCache();
                    requestManifestUpdate();
                }
            }, false);
        } catch (Exception e) {
            LogHelper.error("URC.request", e.getMessage(), e);
        }
    }

    /**
     * In the background, registers every pageUrl as a cached path; for entries with needFetch and
     * a non-empty version, drops the local cache when the stored version differs, then asks
     * ResourceManager to refresh the manifest, passing the previously loaded manifest or null.
     */
    private void parseManifestUrls(final JSONArray manifestUrls) {
        LogHelper.log("URC.request","parseManifestUrls: " + manifestUrls.toJSONString());

        CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < manifestUrls.size(); i++) {
                    JSONObject item = manifestUrls.getJSONObject(i);
                    String url = item.getString("pageUrl");

                    ConfigManager.getInstance().addCachedPath(url);

                    String remoteVersion = item.getString("version");
                    boolean forceUpdate = item.getBooleanValue("needFetch");
                    if (!forceUpdate || TextUtils.isEmpty(remoteVersion)) {
                        continue;
                    }

                    CacheManifest cacheManifest = ResourceManager.getInstance().getCacheManifest(url);
                    if (cacheManifest != null) {
                        // 服务端发现资源已更新
                        if (!TextUtils.equals(cacheManifest.version, remoteVersion)) {
                            ResourceManager.getInstance().deleteCacheManifest(url);
                            ResourceManager.getInstance().deleteCache(cacheManifest, url);
                        }
                    }

                    ResourceManager.getInstance().refreshManifest(url, cacheManifest);

                }
            }
        });
    }

    /**
     * 取预缓存数据
     */
    public void requestPreCache() {
        // Skipped entirely while the old HC data switch is on.
        if (ConfigManager.getInstance().isOldHCDataEnabled()) {
            return;
        }

        FusionMessage preCacheMessage = buildFusionMessage("resourceCacheHandler-getPreCache", null);
        preCacheMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                String ret = String.valueOf(message.getResponseData());

                JSONObject data = parseMtopResponse(ret);
                if (data != null) {
                    JSONObject response = data.getJSONObject("data");
                    if (response != null) {
                        // On success the payload replaces preCacheConfig and precache.json before
                        // pages are preloaded and intercepts rebuilt, so loadDataIntercepts reads
                        // the new data.
                        preCacheConfig = response;
                        FileUtil.writeFile(preCacheConfig.toJSONString().getBytes(), preCacheFile);

                        for (String key : response.keySet()) {
                            LogHelper.logFormat("URC.request", "requestPreCache-%s: %s", key, response.getString(key));
                        }

                        preloadPages(response);
                        loadDataIntercepts();
                    }
                }
            }
        });

        FusionBus.getInstance(StaticContext.getContext()).sendMessage(preCacheMessage);
    }

    /**
     * 缓存列表
     */
    public void loadSsrPreloadUrls() {
        // Rebuilds the SSR manifest list from ssr_preload_urls in the extra config and passes it
        // to ConfigManager; an entry that throws while being built is logged and skipped while the
        // rest are kept.
        JSONObject extraConfig = ConfigManager.getInstance().getExtraConfig();
        if (extraConfig == null) {
            return;
        }

        JSONArray ssrPreloadUrls = extraConfig.getJSONArray("ssr_preload_urls");
        if (ssrPreloadUrls == null) {
            return;
        }

        List<CacheManifest> cacheManifests = new ArrayList<>();
        for (int i = 0; i < ssrPreloadUrls.size(); i++) {
            JSONObject urlConfig = ssrPreloadUrls.getJSONObject(i);
            try {
                String pathRegex = urlConfig.getString("path_regex").trim();
                String url = "https://" + pathRegex;

                String argsStr = urlConfig.getString("args");
                List<String> accurateMatch;
                if (TextUtils.isEmpty(argsStr)) {
                    accurateMatch = new ArrayList<>();
                } else {
                    // args is a JSON array string of parameter names that must match exactly;
                    // empty means none.
                    accurateMatch = JSON.parseArray(argsStr, String.class);
                }

                // 配置中心的缓存时间
                int maxAge = 86400;
                boolean lbsChange = false;
                JSONObject ssrPreloadConfig = findSsrPreloadConfig(extraConfig, url, accurateMatch);
                if (ssrPreloadConfig != null) {
                    // cache_duration is in minutes and becomes seconds, e.g. 30 gives 1800; with
                    // no matching config the default 86400 stays, while a matched config lacking
                    // cache_duration gives 0.
                    maxAge = ssrPreloadConfig.getIntValue("cache_duration") * 60;
                    lbsChange = ssrPreloadConfig.getBooleanValue("lbs_change");
                }

                CacheManifest manifest = new CacheManifest();
                manifest.type = "ssr";
                manifest.url = url;
                // 需精准匹配的参数
                manifest.keyArgs = accurateMatch;
                // 过期时间
                manifest.maxAge = maxAge;
                if (manifest.ssrConfig == null) {
                    manifest.ssrConfig = new JSONObject();
                }
                // 基于LBS判断缓存是否失效
                manifest.ssrConfig.put("lbsChange", lbsChange);

                // 文档拦截
                CacheManifest.DocumentIntercept documentIntercept = new CacheManifest.DocumentIntercept();
                // Each SSR manifest gets a single document intercept with pattern * and limit 10.
                documentIntercept.parseRegex = "*";
                documentIntercept.limitCount = 10;

                manifest.documentIntercept = new ArrayList<>();
                manifest.documentIntercept.add(documentIntercept);

                cacheManifests.add(manifest);
            } catch (Exception e) {
                LogHelper.error("URC.request", "数据配置错误：" + urlConfig.toJSONString(), e);
            }
        }

        // The list is passed on even when empty, for example when every entry failed.
        ConfigManager.getInstance().setManifests(cacheManifests);
    }

    /**
     * 检测刷新缓存
     * @param sourceUrl 来源页面的spm
     */
    public void checkSsrConfig(final String sourceUrl) {
        // In the background, for each ssr_preload_config entry: finds the cache key, deletes the
        // cached SSR file when checkRefreshTime reports it stale, then downloads the page with
        // source titan unless checkTriggerSpm rejects sourceUrl.
        CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                JSONObject extraConfig = ConfigManager.getInstance().getExtraConfig();
                JSONArray array = extraConfig.getJSONArray("ssr_preload_config");
                if (array == null) {
                    LogHelper.log("URC.request", "ssr_preload_config == null");
                    return;
                }

                for (int i = 0; i < array.size(); i++) {
                    JSONObject ssrConfig = array.getJSONObject(i);
                    final String ssrConfigUrl = ssrConfig.getString("url");
                    try {
                        CacheManifest cacheManifest = ResourceManager.getInstance().getCacheManifest(ssrConfigUrl);
                        String cacheKey = null;
                        if (cacheManifest != null) {
                            // With a stored manifest the key is built from it; otherwise
                            // ResourceManager looks for a key matching all args of the config url.
                            cacheKey = UrlKey.fromManifest(ssrConfigUrl, cacheManifest, true);
                        } else {
                            cacheKey = ResourceManager.getInstance().findMatchAllArgsKey(ssrConfigUrl);
                        }
                        File cacheFile = ResourceManager.getInstance().getSsrCacheFile(cacheKey);
                        if (cacheFile != null && cacheFile.exists()) {
                            long lastModifyTime = cacheFile.lastModified();
                            // 缓存需强制刷新
                            if (!checkRefreshTime(ssrConfig, lastModifyTime)) {
                                LogHelper.log("URC.request", "checkSSR 强制刷新: " + ssrConfig.toJSONString());

                                ResourceManager.getInstance().deleteSsrCache(cacheKey);
                            }
                        }

                        // The spm check comes after the staleness check, so a stale file is
                        // deleted even when no download follows.
                        if (!checkTriggerSpm(ssrConfig, sourceUrl)) {
                            continue;
                        }
                    } catch (Exception e) {
                        LogHelper.error("URC.request", e.getMessage(), e);
                    }
                    // When anything in the try throws, the continue above is never reached, so the
                    // exception is logged and the page is still downloaded.
                    ResourceManager.getInstance().downloadNextPage(ssrConfigUrl, "titan");
                }
            }
        });
    }

    /**
     * Null until a pre-cache config has been loaded, or when it has no blacklist array.
     */
    public JSONArray getBlacklist() {
        if (preCacheConfig != null) {
            return preCacheConfig.getJSONArray("blacklist");
        }
        return null;
    }

    /**
     * Holder idiom: the instance, and with it the file reads and listener registration, is created
     * on the first getInstance call.
     */
    private static class Holder {
        private static final RequestManager instance = new RequestManager();
    }
}
