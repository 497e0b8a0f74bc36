/*
 * Process-wide holder of the URL resource cache configuration. The first getInstance call creates
 * the object, and its constructor subscribes to the urc-config namespace. Each update re-parses
 * the url, page and prefetch blacklists and the extra ignore args, re-initialises JsRuntime and
 * re-registers the ResourceManager interceptor. Manifests are built from url_rules or urc-biz JSON
 * through buildManifest, or replaced wholesale by setManifests and looked up by findManifest under
 * the same lock. Feature switches and defaults are read from the config center on every call, so
 * config changes take effect without a restart.
 */
package mivevan.android.unicorn.urc;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.configcenter.ConfigsUpdateCallback;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.urc.jsruntime.JsRuntime;
import mivevan.android.unicorn.urc.util.UrlKey;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ConfigManager {
    private static ConfigManager instance;
    /**
     * Guarded by this: setManifests swaps the contents and findManifest iterates them under the
     * same lock.
     */
    private List<CacheManifest> manifests = new ArrayList<>();
    /**
     * Each blacklist is a JSON array of objects whose url field is a regex; it stays null until an
     * update supplies a non-empty value.
     */
    private JSONArray urlBlacklist;
    private JSONArray pageBlacklist;
    private JSONArray prefetchBlacklist;
    /**
     * Extra names from config that getIgnoreArgs appends to its built-in list.
     */
    private List<String> globalIgnoreArgs;
    private JSONObject extraConfig = new JSONObject();
    /**
     * Holds paths only, so urls that differ in host or query share an entry.
     */
    private HashSet<String> cachedPaths = new HashSet<>();

    private ConfigManager() {
        // A key that is empty in config keeps the previously parsed value rather than clearing it.
        UniApi.getConfigCenter().addConfigsUpdateListener("urc-config", new ConfigsUpdateCallback() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> map) {
                try {
                    String blacklist = UniApi.getConfigCenter().getString("urc-config", "urlBlacklist", "");
                    if (!TextUtils.isEmpty(blacklist)) {
                        urlBlacklist = JSON.parseArray(blacklist);
                    }
                    blacklist = UniApi.getConfigCenter().getString("urc-config", "pageBlacklist", "");
                    if (!TextUtils.isEmpty(blacklist)) {
                        pageBlacklist = JSON.parseArray(blacklist);
                    }
                    blacklist = UniApi.getConfigCenter().getString("urc-config", "prefetchBlacklist", "");
                    if (!TextUtils.isEmpty(blacklist)) {
                        prefetchBlacklist = JSON.parseArray(blacklist);
                    }
                    blacklist = UniApi.getConfigCenter().getString("urc-config", "globalIgnoreArgs", "");
                    if (!TextUtils.isEmpty(blacklist)) {
                        globalIgnoreArgs = JSON.parseArray(blacklist).toJavaList(String.class);
                    }
                    JsRuntime.getInstance().init();
                } catch (Exception e) {
                    LogHelper.e("URC.Config", e.getMessage(), e);
                }
                // Outside the try, so the interceptor is registered even when parsing or JsRuntime
                // init throws.
                ResourceManager.getInstance().registerInterceptor();
            }
        }, false);
    }

    /**
     * Double-checked lazy creation under the class lock; because the constructor registers the
     * listener, config updates are followed only after this is first called.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * False for a null array; otherwise true at the first rule whose url regex matches via
     * StringUtils.matchRegex.
     */
    private static boolean matchesAnyRule(JSONArray rules, String url) {
        if (rules != null) {
            for (int i = 0; i < rules.size(); i++) {
                String regex = rules.getJSONObject(i).getString("url");
                if (StringUtils.matchRegex(url, regex)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isOldHCDataEnabled() {
        return UniApi.getConfigCenter().getBoolean("urc-config", "oldHCData", true);
    }

    /**
     * Returns null for a null rule. An http url is first reduced with UrlKey.fromUrl. The first
     * page whose url contains that key then supplies url, type and keyArgs. SSR pages default to
     * keyArgs ["*"] and policy 4, CSR pages to policy 5. maxAge falls back to the config value
     * (3600 when absent). A top-level parseRegex adds one DocumentIntercept.
     */
    CacheManifest buildManifest(JSONObject rule, String url) {
        if (rule != null) {
            // Page urls in the rule are matched against the key UrlKey.fromUrl derives, not the
            // raw request url; non-http values such as a biz file path are used as is.
            if (url.startsWith("http")) {
                url = UrlKey.fromUrl(url, false);
            }
            // Rule keys named like CacheManifest fields are copied into it; pages is read
            // separately below.
            CacheManifest manifest = rule.toJavaObject(CacheManifest.class);
            JSONArray pages = rule.getJSONArray("pages");
            if (pages != null) {
                for (int i = 0; i < pages.size(); i++) {
                    JSONObject page = pages.getJSONObject(i);
                    String pageUrl = page.getString("url");
                    // Substring match: the first page whose url contains the key wins. With no
                    // match, url, type and keyArgs keep the rule's own values.
                    if (pageUrl.contains(url)) {
                        manifest.url = pageUrl;
                        manifest.type = page.getString("type");
                        if (page.containsKey("keyArgs")) {
                            manifest.keyArgs = page.getJSONArray("keyArgs").toJavaList(String.class);
                        }
                        break;
                    }
                }
            }
            if (TextUtils.equals(manifest.type, CacheManifest.Type.SSR)) {
                if (manifest.keyArgs == null) {
                    manifest.keyArgs = Arrays.asList("*");
                }
            }
            // Zero is the int default, so a rule without maxAge, or with maxAge 0, gets the
            // configured value.
            if (manifest.maxAge == 0) {
                manifest.maxAge = getInstance().getMaxAge();
            }
            // Types other than ssr and csr keep policy 0.
            if (manifest.cachePolicy == 0) {
                if (CacheManifest.Type.SSR.equals(manifest.type)) {
                    manifest.cachePolicy = 4;
                } else if (CacheManifest.Type.CSR.equals(manifest.type)) {
                    manifest.cachePolicy = 5;
                }
            }
            // Only empty regexes are filled; an explicit one is kept.
            if (manifest.dataIntercept != null) {
                for (CacheManifest.DataIntercept dataIntercept : manifest.dataIntercept) {
                    if (TextUtils.isEmpty(dataIntercept.parseRegex)) {
                        dataIntercept.parseRegex = getInstance().getDefaultSSRUrlRegex();
                    }
                }
            }
            if (rule.containsKey("parseRegex")) {
                if (manifest.documentIntercept == null) {
                    manifest.documentIntercept = new ArrayList<>();
                }
                CacheManifest.DocumentIntercept documentIntercept = new CacheManifest.DocumentIntercept();
                documentIntercept.parseRegex = rule.getString("parseRegex");
                // getIntValue gives 0 when limitCount is absent.
                documentIntercept.limitCount = rule.getIntValue("limitCount");
                manifest.documentIntercept.add(documentIntercept);
            }
            return manifest;
        }
        return null;
    }

    public void setExtraConfig(JSONObject config) {
        extraConfig = config;
    }

    /**
     * Replaces rather than merges: the old list is cleared under the lock before the new entries
     * are added.
     */
    public void setManifests(List<CacheManifest> newManifests) {
        synchronized (this) {
            manifests.clear();
            manifests.addAll(newManifests);
        }
    }

    public void addCachedPath(String url) {
        String path = Uri.parse(url).getPath();
        cachedPaths.add(path);
    }

    public boolean isCacheEnabled() {
        // Caching needs both enableCache (default false) and the urcSwitch flag (default true);
        // prefetch and SSR also require this.
        boolean on = H5Utils.getConfigBoolean("urcSwitch", true);
        return UniApi.getConfigCenter().getBoolean("urc-config", "enableCache", false) && on;
    }

    public boolean isComboCacheEnabled() {
        return UniApi.getConfigCenter().getBoolean("urc-config", "enableComboCache", true);
    }

    public boolean isDataInterceptEnabled() {
        return UniApi.getConfigCenter().getBoolean("urc-config", "enableDataIntercept", true);
    }

    public boolean isPrefetchEnabled() {
        return isCacheEnabled() && UniApi.getConfigCenter().getBoolean("urc-config", "enablePrefetch", true);
    }

    public boolean isSSREnabled() {
        return isCacheEnabled() && UniApi.getConfigCenter().getBoolean("urc-config", "enableSSR", false);
    }

    public String getDefaultSSRUrlRegex() {
        // Used when urc-config has no defaultSSRUrlRegex.
        String defaultRegex = "(https?:)?//(outfliggys|fliggyssr|fliggyrax|pre-fliggyssr|pre-fliggyrax|ssr|phecda-ssr)(\\.m|wapa)?.taobao.com/[-A-Za-z0-9+&@#/%?=~_|!:,.;]+";

        return UniApi.getConfigCenter().getString("urc-config", "defaultSSRUrlRegex", defaultRegex);
    }


    /**
     * Returns a new list on each call, built-in names first, then globalIgnoreArgs when config
     * supplied them.
     */
    public List<String> getIgnoreArgs() {
        List<String> list = new ArrayList<>();
        list.addAll(Arrays.asList("fpt", "frm", "ttid", "spm", "nsTs", "nsNs",
                "client_version", "issb", "sb_redirect_auto", "spmUrl", "pre_pageVersion",
                "_projVer", "deviceid", "client_type", "__callback_id__",
                "_fli_pressr", "_fli_from_cache", "_fli_unique_id", "_ana_multi_tab",
                "_fli_multi_tab", "_fli_top_bar", "_fp_preload",
                "_fli_from_prefetch", "_fli_no_prefetch", "_fl_auto_preload_spm", "_fli_auto_preload_spm",
                "_fli_from_update", "_use_stream", "_fz_cli_cache_key",
                "_fli_request_code", "_fli_anim_type"));
        if (globalIgnoreArgs != null) {
            list.addAll(globalIgnoreArgs);
        }
        return list;
    }

    public int getMaxAge() {
        return UniApi.getConfigCenter().getInt("urc-config", "maxAge", 3600);
    }

    public JSONObject getExtraConfig() {
        return extraConfig;
    }

    /**
     * Manifests are checked in list order; url must match manifest.url as a regex and carry every
     * keyArgs name as a query parameter, e.g. keyArgs [id] accepts ?id=3&x=1 but rejects ?x=1. The
     * first manifest passing both checks is returned.
     */
    public CacheManifest findManifest(String url) {
        synchronized (this) {
            for (CacheManifest manifest : manifests) {
                if (StringUtils.matchRegex(url, manifest.url)) {
                    Uri uri = Uri.parse(url);
                    if (uri.getQueryParameterNames().containsAll(manifest.keyArgs)) {
                        return manifest;
                    }
                }
            }
            return null;
        }
    }

    /**
     * filePath is both the urc-biz config key and the value matched against the rule's pages; an
     * empty config value gives null.
     */
    public CacheManifest getManifestFromBiz(String filePath) {
        String urlRulesStr = UniApi.getConfigCenter().getString("urc-biz", filePath, "");
        if (!TextUtils.isEmpty(urlRulesStr)) {
            return buildManifest(JSON.parseObject(urlRulesStr), filePath);
        }

        return null;
    }

    /**
     * Re-reads and parses url_rules on every call; rules are tried in order, and the first whose
     * url regex matches builds the manifest from the request url.
     */
    public CacheManifest findManifestByRules(String url) {
        String urlRulesStr = UniApi.getConfigCenter().getString("urc-config", "url_rules", "");
        JSONArray urlRules = JSON.parseArray(urlRulesStr);
        if (urlRules != null) {
            for (int i = 0; i < urlRules.size(); i++) {
                JSONObject rule = urlRules.getJSONObject(i);
                if (StringUtils.matchRegex(url, rule.getString("url"))) {
                    return buildManifest(rule, url);
                }
            }
        }
        return null;
    }

    /**
     * Compares only the path, as addCachedPath stored it.
     */
    public boolean isCachedPath(String url) {
        String path = Uri.parse(url).getPath();
        return cachedPaths.contains(path);
    }

    public boolean matchesDefaultCdn(String url) {
        // Without a configured defaultCdnUrlRegex, no url counts as default CDN.
        String rule = UniApi.getConfigCenter().getString("urc-config", "defaultCdnUrlRegex", "");
        if (!TextUtils.isEmpty(rule)) {
            return StringUtils.matchRegex(url, rule);
        }
        return false;
    }

    public boolean isComboUrl(String url) {
        // Both the fixed host and the ?? separator must occur past index 0; a url with the host
        // but no ?? returns false.
        return url.indexOf("g.alicdn.com") > 0 && url.indexOf("??") > 0;
    }

    /**
     * True when either the config page blacklist or RequestManager's blacklist has a matching url
     * regex.
     */
    public boolean isPageBlacklisted(String url) {
        if (matchesAnyRule(pageBlacklist, url)) {
            return true;
        }
        return matchesAnyRule(RequestManager.getInstance().getBlacklist(), url);
    }

    public boolean isPrefetchBlacklisted(String url) {
        return matchesAnyRule(prefetchBlacklist, url);
    }

    public boolean isUrlBlacklisted(String url) {
        return matchesAnyRule(urlBlacklist, url);
    }
}
