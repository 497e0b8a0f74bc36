/*
 * Keeps web pages and their resources in on-disk caches. At page lifecycle points it resolves a
 * per-page manifest, and the manifest's type ("ssr", "csr" or any other) picks which DiskLruCache
 * store holds the page and how its key is built. Downloads run through DownloadManager futures,
 * whose callbacks write a body and a JSON header blob into two-value entries; reads then check the
 * maxAge and createTime pair stored in those headers. As a network interceptor it also buffers
 * responses of registered mtop APIs, pulls page URLs out of them and preloads those pages. State
 * shared across threads is the singleton's caches, the map of registered intercepts and the
 * persisted map of match-all-args SSR URLs.
 */
package mivevan.android.unicorn.urc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.intf.Phenix;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.mtop.prefetch.TripPrefetcher;
import mivevan.android.uniapi.UniApi;
import mivevan.android.cache.disk.DiskLruCache;
import mivevan.android.unicorn.urc.util.UrlKey;
import mivevan.android.unicorn.util.ConfigHelper;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Consumer;

/**
 * Singleton that also acts as an anet Interceptor. intercept only sees traffic after
 * registerInterceptor has added this instance. Only API names that lifecycle handling has placed
 * in mtopIntercepts get their responses buffered.
 */
public class ResourceManager implements Interceptor {
    /**
     * Keyed by mtop API name, which is the part of a DataIntercept url before its first slash. It
     * is a ConcurrentHashMap because async lifecycle tasks add and remove entries while intercept
     * reads it on network threads.
     */
    Map<String, CacheManifest.DataIntercept> mtopIntercepts;
    /**
     * Maps an SSR cache key to the stripped page URL it was downloaded for. Entries are recorded
     * only for manifests whose first keyArg is "*". The map is persisted as
     * match_all_args_urls.json inside the ssr folder, and loadSsrCache consumes an entry when it
     * matches.
     */
    Map<String, String> matchAllArgsUrls;
    private File cacheDir;
    /**
     * Page entries hold two values: index 0 is the response body and index 1 is the
     * JSON-serialised headers, including maxAge and createTime. Each store is capped at 50 MB.
     */
    DiskLruCache ssrCache, csrCache;
    /**
     * cdnCache also holds body and headers, capped at 100 MB. manifestCache holds a single value,
     * the manifest JSON, and its freshness comes from the file's modification time rather than
     * from stored headers.
     */
    private DiskLruCache manifestCache, cdnCache;

    private static ResourceManager instance;

    /**
     * Returns the shared instance and creates it on the first call. The first call therefore reads
     * preferences and may delete and open directories on the calling thread.
     */
    public static ResourceManager getInstance() {
        if (instance == null) {
            synchronized (ResourceManager.class) {
                if (instance == null) {
                    instance = new ResourceManager();
                }
            }
        }
        return instance;
    }

    private ResourceManager() {
        new Handler(Looper.getMainLooper());
        // Every store lives under the app cache directory in "urc", so clearCache deleting this
        // one folder drops all of them at once.
        cacheDir = new File(StaticContext.context().getCacheDir(), "urc");
        mtopIntercepts = new ConcurrentHashMap<>();
        matchAllArgsUrls = new HashMap<>();
        // If any step below throws, the stores not yet opened stay null. Later methods catch the
        // resulting exceptions and log them, and writeCache returns false for a null store.
        try {
            SharedPreferences sp = FSharedPreferences.getDefaultSharedPreferences();
            // The stored version name is compared with the running app's. On first run the stored
            // value is "", so any non-empty version name differs and the folder is wiped. Example:
            // stored "1.2.0", app "1.3.0" deletes the urc folder, then stores "1.3.0".
            String urcVersion = sp.getString("urc_version", "");
            String appVersion = VersionUtils.getVersionName(StaticContext.context());
            if (!TextUtils.equals(urcVersion, appVersion)) {
                FileUtil.deleteFile(cacheDir);
                LogHelper.info("URC", "版本升级，清空缓存: " + cacheDir.getAbsolutePath());
                // commit is synchronous, so the marker is on disk before the stores are opened in
                // the fresh folder.
                sp.edit().putString("urc_version", appVersion).commit();
            }
            int versionCode = VersionUtils.getVersionCode(StaticContext.context());
            ssrCache = DiskLruCache.open(new File(cacheDir, "ssr"), versionCode, 2, 50 * 1024 * 1024);
            csrCache = DiskLruCache.open(new File(cacheDir, "csr"), versionCode, 2, 50 * 1024 * 1024);
            cdnCache = DiskLruCache.open(new File(cacheDir, "cdn"), versionCode, 2, 100 * 1024 * 1024);
            manifestCache = DiskLruCache.open(new File(cacheDir, "manifest"), versionCode, 1, 10 * 1024 * 1024);
            // Runs after the stores are opened. A persisted file replaces the empty map created
            // above; with no file, the empty map stays.
            loadMatchAllArgsUrls();
        } catch (Exception e) {
            LogHelper.error("URC", "DiskLruCache init", e);
        }
    }

    /**
     * Resolves a manifest in priority order and records its source in from. Configured rules come
     * first ("orange"), then a cached manifest JSON still inside its maxAge ("cache"), then
     * findManifest ("hc"). Returns null when nothing matches or any step throws.
     */
    public CacheManifest getCacheManifest(String url) {
        try {
            CacheManifest m = ConfigManager.getInstance().findManifestByRules(url);
            if (m != null) {
                m.from = "orange";
                return m;
            }
            String urlKey = UrlKey.fromUrl(url, true);
            // The key is UrlKey.fromUrl of the page URL itself, which is the same key
            // refreshManifest writes under.
            DiskLruCache.Snapshot cacheSnapshot = manifestCache.get(urlKey);
            if (cacheSnapshot != null) {
                String jsonStr = cacheSnapshot.getString(0);
                JSONObject jsonObj = JSON.parseObject(jsonStr);
                // If buildManifest returns null, the cached entry is left alone and the built-in
                // lookup below is tried.
                m = ConfigManager.getInstance().buildManifest(jsonObj, url);
                if (m != null) {
                    File file = cacheSnapshot.getFile(0);
                    long lastModified = file.lastModified();
                    // Freshness is the entry file's last-modified time plus maxAge seconds.
                    // Example: written at t with maxAge 600, the entry is valid until t + 600000
                    // ms; after that it is removed and lookup falls through to findManifest.
                    if (System.currentTimeMillis() <= lastModified + m.maxAge * 1000) {
                        m.from = "cache";
                        return m;
                    } else {
                        manifestCache.remove(urlKey);
                        LogHelper.debug("URC", "getCacheManifest deleteCache: %s=%s", urlKey, url);
                    }
                }
            }
            m = ConfigManager.getInstance().findManifest(url);
            if (m != null) {
                m.from = "hc";
                return m;
            }
        } catch (Exception e) {
            LogHelper.error("URC", "getCacheManifest", e);
        }
        return null;
    }

    /**
     * Same lookup as getCacheManifest but for a page name taken from an spm value, and without the
     * built-in fallback. The cached JSON is read under the key of the manifest URL that
     * buildManifestUrl makes from the page name, which is where downloadManifest stores it.
     */
    public CacheManifest getCacheManifestWithSpm(String url) {
        try {
            CacheManifest m = ConfigManager.getInstance().getManifestFromBiz(url);
            if (m != null) {
                m.from = "orange";
                return m;
            }
            String manifestUrl = buildManifestUrl(url);
            String urlKey = UrlKey.fromUrl(manifestUrl, true);
            DiskLruCache.Snapshot cacheSnapshot = manifestCache.get(urlKey);
            if (cacheSnapshot != null) {
                String jsonStr = cacheSnapshot.getString(0);
                JSONObject jsonObj = JSON.parseObject(jsonStr);
                m = ConfigManager.getInstance().buildManifest(jsonObj, manifestUrl);
                if (m != null) {
                    long lastModified = cacheSnapshot.getFile(0).lastModified();
                    if (System.currentTimeMillis() <= lastModified + m.maxAge * 1000) {
                        m.from = "cache";
                        return m;
                    } else {
                        manifestCache.remove(urlKey);
                        LogHelper.debug("URC", "getCacheManifestWithSpm deleteCache: %s=%s", urlKey, manifestUrl);
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.error("URC", "getCacheManifestWithSpm", e);
        }
        return null;
    }

    /**
     * Runs on the async pool, and each state triggers different work for the resolved manifest.
     * Router prefetches the page and its data. OnCreate registers data intercepts and then
     * refreshes the manifest 2 s later. OnResume downloads idle resources and linked pages after 2
     * s. OnDestroy unregisters the intercepts and forces an SSR re-download. Intercepts stay
     * registered until an OnDestroy call for the same URL.
     */
    public void checkManifestWithUrl(final String url, final State state) {
        CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    // Caching switched off or an empty URL ends the task before any manifest
                    // lookup.
                    if (!ConfigManager.getInstance().isCacheEnabled() || TextUtils.isEmpty(url)) {
                        LogHelper.debug("URC", "enableCache: %s, %s", String.valueOf(ConfigManager.getInstance().isCacheEnabled()), url);
                        return;
                    }
                    if (ConfigManager.getInstance().isPageBlacklisted(url)) {
                        LogHelper.info("URC", "checkManifestWithUrl 命中全局黑名单：" + url);
                        return;
                    }
                    LogHelper.debug("URC", "checkManifestWithUrl: %s, %s", state.name(), url);
                    final CacheManifest manifest = getInstance().getCacheManifest(url);
                    if (manifest != null) {
                        if (state == State.Router) {
                            if (ConfigManager.getInstance().isPrefetchEnabled() && shouldPrefetch(manifest, url)) {
                                // Not forced, so shouldRefresh skips the download while a fresh
                                // entry exists. "prefetch" is appended to the request as
                                // _fli_preload_from.
                                downloadHtml(url, manifest, false, false, "prefetch");
                            }
                            if (manifest.dataPrefetch != null) {
                                for (int i = 0; i < manifest.dataPrefetch.size(); i++) {
                                    // Each dataPrefetch item is read as a string and handed,
                                    // together with the page URL, to prefetchData.
                                    String content = manifest.dataPrefetch.getString(i);
                                    prefetchData(content, url);
                                }
                            }
                        }
                        if (state == State.OnCreate) {
                            if (manifest.dataIntercept != null) {
                                for (CacheManifest.DataIntercept dataIntercept : manifest.dataIntercept) {
                                    String interceptUrl = dataIntercept.url;
                                    // The registered key is the part before the first slash, so
                                    // "mtop.a.b/1.0" becomes "mtop.a.b". Because the check is > 0,
                                    // a value with no slash or starting with "/" is used whole.
                                    // The key has to equal what getMtopApiName extracts from
                                    // gateway URLs.
                                    if (interceptUrl.indexOf("/") > 0) {
                                        interceptUrl = interceptUrl.substring(0, interceptUrl.indexOf("/"));
                                    }
                                    addMtopIntercept(interceptUrl, dataIntercept);
                                }
                            }
                        }
                        if (state == State.OnResume) {
                            // Runs 2 s later on the delayed executor. It uses the manifest
                            // captured at lookup time, so changes made to the cached manifest
                            // meanwhile are not seen.
                            CompletableFuture.delayedExecutor(2L, TimeUnit.SECONDS).execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (manifest.idleResources != null) {
                                            for (String resource : manifest.idleResources) {
                                                downloadCdnFile(resource);
                                            }
                                        }
                                        if (manifest.linkPages != null) {
                                            for (int i = 0; i < manifest.linkPages.size(); i++) {
                                                // A linkPages item may be an object with a "url"
                                                // field or a plain string. Other types and empty
                                                // values are skipped.
                                                Object obj = manifest.linkPages.get(i);
                                                String resource = null;
                                                if (obj instanceof JSONObject) {
                                                    resource = ((JSONObject) obj).getString("url");
                                                } else if (obj instanceof String) {
                                                    resource = (String) obj;
                                                }
                                                if (!TextUtils.isEmpty(resource)) {
                                                    downloadNextPage(resource, "linkPages");
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogHelper.error("URC", e.getMessage(), e);
                                    }
                                }
                            });
                        }
                        if (state == State.OnDestroy) {
                            if (manifest.dataIntercept != null) {
                                for (CacheManifest.DataIntercept dataIntercept : manifest.dataIntercept) {
                                    String interceptUrl = dataIntercept.url;
                                    if (interceptUrl.indexOf("/") > 0) {
                                        interceptUrl = interceptUrl.substring(0, interceptUrl.indexOf("/"));
                                    }
                                    removeMtopIntercept(interceptUrl);
                                }
                            }
                            // On leaving an SSR page, its HTML is re-downloaded with force=true,
                            // which bypasses shouldRefresh. preloadResources=true means offline
                            // resources and resources parsed from the HTML are fetched again too.
                            if ("ssr".equals(manifest.type)) {
                                downloadSsrHtml(url, manifest, true, true, "policyUpdate");
                            }
                        }
                    }
                    // Scheduled even when no manifest was found, so a page with none yet can get
                    // one through refreshManifest.
                    if (state == State.OnCreate) {
                        CompletableFuture.delayedExecutor(2L, TimeUnit.SECONDS).execute(new Runnable() {
                            @Override
                            public void run() {
                                refreshManifest(url, manifest);
                                // Only CSR manifests from configured rules are re-downloaded here,
                                // and the download is forced. Other sources get fresh HTML from
                                // refreshManifest when their version changes.
                                if (manifest != null && TextUtils.equals(manifest.type, "csr") && "orange".equals(manifest.from)) {
                                    downloadHtml(url, manifest, true, true, "policyUpdate");
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    LogHelper.error("URC", e.getMessage(), e);
                }
            }
        });
    }

    /**
     * spm-based variant. The page name is the second dot-separated segment of spmCnt, so "a.b.c.d"
     * gives "b". OnCreate registers intercepts, schedules idle and linked downloads, and schedules
     * downloadManifest. OnDestroy unregisters the intercepts. Router and OnResume do nothing here.
     */
    public void checkManifestWithSpmCnt(final String spmCnt, final State state) {
        CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                if (!ConfigManager.getInstance().isCacheEnabled() || TextUtils.isEmpty(spmCnt)) {
                    LogHelper.debug("URC", "enableCache: %s, %s", String.valueOf(ConfigManager.getInstance().isCacheEnabled()), spmCnt);
                    return;
                }
                try {
                    String[] strArr = spmCnt.split("\\.");
                    // With fewer than two segments there is no page name, so the task logs and
                    // stops.
                    if (strArr.length < 2) {
                        LogHelper.warn("URC", "spmCnt格式不正确：" + spmCnt);
                        return;
                    }
                    final String pageName = strArr[1];
                    LogHelper.debug("URC", "checkManifestWithSpmCnt: %s, %s", pageName, state.name());
                    final CacheManifest manifest = getCacheManifestWithSpm(pageName);
                    if (manifest != null) {
                        if (state == State.OnCreate) {
                            if (manifest.dataIntercept != null) {
                                for (CacheManifest.DataIntercept dataIntercept : manifest.dataIntercept) {
                                    String interceptUrl = dataIntercept.url;
                                    if (interceptUrl.indexOf("/") > 0) {
                                        interceptUrl = interceptUrl.substring(0, interceptUrl.indexOf("/"));
                                    }
                                    addMtopIntercept(interceptUrl, dataIntercept);
                                }
                            }
                            CompletableFuture.delayedExecutor(2L, TimeUnit.SECONDS).execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (manifest.idleResources != null) {
                                            for (String resource : manifest.idleResources) {
                                                downloadCdnFile(resource);
                                            }
                                        }
                                        if (manifest.linkPages != null) {
                                            for (int i = 0; i < manifest.linkPages.size(); i++) {
                                                Object obj = manifest.linkPages.get(i);
                                                String resource = null;
                                                if (obj instanceof JSONObject) {
                                                    resource = ((JSONObject) obj).getString("url");
                                                } else if (obj instanceof String) {
                                                    resource = (String) obj;
                                                }
                                                if (!TextUtils.isEmpty(resource)) {
                                                    downloadNextPage(resource, "linkPages");
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogHelper.error("URC", e.getMessage(), e);
                                    }
                                }
                            });
                        }
                        if (state == State.OnDestroy) {
                            if (manifest.dataIntercept != null) {
                                for (CacheManifest.DataIntercept dataIntercept : manifest.dataIntercept) {
                                    String interceptUrl = dataIntercept.url;
                                    if (interceptUrl.indexOf("/") > 0) {
                                        interceptUrl = interceptUrl.substring(0, interceptUrl.indexOf("/"));
                                    }
                                    removeMtopIntercept(interceptUrl);
                                }
                            }
                        }
                    }
                    // Scheduled whether or not a manifest was found, so the first visit fetches
                    // and caches the manifest for later visits.
                    if (state == State.OnCreate) {
                        CompletableFuture.delayedExecutor(2L, TimeUnit.SECONDS).execute(new Runnable() {
                            @Override
                            public void run() {
                                downloadManifest(pageName, manifest);
                            }
                        });
                    }
                } catch (Exception e2) {
                    LogHelper.error("URC", e2.getMessage(), e2);
                }
            }
        });
    }

    /**
     * Returns the cached page or resource for a URL with its manifest attached. It returns null
     * when caching is off, the page is blacklisted, the URL has _fli_no_cache=true, nothing is
     * cached, or an error occurs. The store and key follow manifest.type: ssr goes through
     * loadSsrCache, csr uses UrlKey.fromUrl in csrCache, and any other type uses the lowercase URL
     * hash in cdnCache.
     */
    public CacheObject getCacheObject(String url) {
        if (!ConfigManager.getInstance().isCacheEnabled()) {
            LogHelper.debug("URC", "enableCache: %s, %s", "" + ConfigManager.getInstance().isCacheEnabled(), url);
            return null;
        } else if (ConfigManager.getInstance().isPageBlacklisted(url)) {
            LogHelper.info("URC", "getCacheObject 命中全局黑名单：" + url);
            return null;
        } else if (UriUtils.getBooleanQueryParameter(Uri.parse(url), "_fli_no_cache", false)) {
            LogHelper.info("URC", "getCacheObject _fli_no_cache=true");
            return null;
        } else {
            try {
                CacheObject cacheObject = null;
                CacheManifest manifest = getInstance().getCacheManifest(url);
                // Without a manifest, a URL matching the default SSR regex can still hit an entry
                // recorded in matchAllArgsUrls. A synthetic manifest is attached (type ssr,
                // cachePolicy 4, maxAge from config, keyArgs ["*"]) so callers can treat the
                // result like a manifest hit.
                if (manifest == null) {
                    if (StringUtils.matchRegex(url, ConfigManager.getInstance().getDefaultSSRUrlRegex())) {
                        // manifest is null here, so loadSsrCache only consults matchAllArgsUrls
                        // and skips its key-args fallback.
                        CacheObject ssrCacheObject = loadSsrCache(url, manifest);
                        if (ssrCacheObject != null) {
                            cacheObject = ssrCacheObject;
                            manifest = new CacheManifest();
                            manifest.type = "ssr";
                            manifest.cachePolicy = 4;
                            manifest.maxAge = ConfigManager.getInstance().getMaxAge();
                            manifest.keyArgs = new ArrayList<>();
                            manifest.keyArgs.add("*");
                            cacheObject.manifest = manifest;
                        }
                        return cacheObject;
                    }
                    return null;
                }
                if ("ssr".equals(manifest.type)) {
                    cacheObject = loadSsrCache(url, manifest);
                } else if ("csr".equals(manifest.type)) {
                    cacheObject = getCache(csrCache, UrlKey.fromUrl(url, true), url);
                } else {
                    // The hash is lowercased to match the keys written by downloadCdnFile and
                    // saveCdnCache.
                    CacheObject cache = getCache(cdnCache, SignWorker.hash(url).toLowerCase(), url);
                    cacheObject = cache;
                }
                if (cacheObject != null) {
                    cacheObject.manifest = manifest;
                }
                return cacheObject;
            } catch (Exception e) {
                LogHelper.error("URC", e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Looks up a CDN entry by the lowercase hash of the exact URL. A null or empty URL returns
     * null without touching the cache.
     */
    public CacheObject getCdnCacheObject(String url) {
        if (!TextUtils.isEmpty(url)) {
            return getCache(cdnCache, SignWorker.hash(url).toLowerCase(), url);
        }
        return null;
    }

    /**
     * Reads an entry and enforces expiry from its header JSON. If createTime is present and
     * createTime + maxAge * 1000 is before now, the entry is removed and null is returned.
     * Example: createTime 1000000 with maxAge 60 expires after 1060000 ms. Entries without
     * createTime, such as plain CDN downloads, are never expired here. A null store, a missing
     * entry or any parse error gives null.
     */
    private CacheObject getCache(DiskLruCache diskLruCache, String key, String url) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            if (diskLruCache != null) {
                DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
                if (snapshot != null) {
                    JSONObject parseObject = JSON.parseObject(snapshot.getString(1));
                    if (parseObject != null && parseObject.containsKey("createTime")) {
                        // maxAge is read only when createTime exists. Both are stored as strings
                        // by the download callbacks. A missing or non-numeric maxAge throws, which
                        // is logged and treated as a miss.
                        int parseInt = Integer.parseInt(parseObject.getString("maxAge"));
                        if (Long.parseLong(parseObject.getString("createTime")) + (parseInt * 1000) < System.currentTimeMillis()) {
                            diskLruCache.remove(key);
                            LogHelper.debug("URC", "getCache 缓存过期，%s=%s", key, url);
                            return null;
                        }
                    }
                    CacheObject cacheObject = new CacheObject();
                    cacheObject.file = snapshot.getFile(0);
                    // The header JSON is parsed again into a Map for the caller. file is the
                    // index-0 body file.
                    cacheObject.headers = JSON.parseObject(snapshot.getString(1), Map.class);
                    LogHelper.debug("URC", "getCache 命中缓存，%dms %s=%s", Long.valueOf(System.currentTimeMillis() - currentTimeMillis), key, url);
                    return cacheObject;
                }
            }
        } catch (Exception e) {
            LogHelper.error("URC", e.getMessage(), e);
        }
        return null;
    }

    /**
     * First tries the match-all-args records. A record matches when host and path are equal and
     * every query parameter of the recorded URL is in the request with the same value; extra
     * request parameters are allowed. Example: recorded "/p?id=1" matches "/p?id=1&from=x" but not
     * "/p?id=2". Otherwise, given a manifest, it reads the key built from the manifest's key args.
     */
    private CacheObject loadSsrCache(String url, CacheManifest manifest) {
        Uri uri = Uri.parse(url);
        for (String key : matchAllArgsUrls.keySet()) {
            Uri cachedUri = Uri.parse(matchAllArgsUrls.get(key));
            // The containsAll check runs first, so a recorded parameter missing from the request
            // rejects the record before any values are compared.
            if (TextUtils.equals(uri.getHost(), cachedUri.getHost()) && TextUtils.equals(uri.getPath(), cachedUri.getPath()) && uri.getQueryParameterNames().containsAll(cachedUri.getQueryParameterNames())) {
                boolean allMatch = true;
                Iterator<String> it = cachedUri.getQueryParameterNames().iterator();
                while (true) {
                    if (it.hasNext()) {
                        String next = it.next();
                        if (!TextUtils.equals(uri.getQueryParameter(next), cachedUri.getQueryParameter(next))) {
                            LogHelper.debug("URC", "loadSSRCache 参数不匹配，%s %s(uri=%s, cache=%s)", key, next, uri.getQueryParameter(next), cachedUri.getQueryParameter(next));
                            allMatch = false;
                            break;
                        } else {
                            allMatch = true;
                        }
                    } else {
                        break;
                    }
                }
                if (allMatch) {
                    LogHelper.debug("URC", "loadSSRCache 参数全匹配，%s=%s", key, url);
                    CacheObject cache = getCache(ssrCache, key, url);
                    // The record leaves the in-memory map even when getCache returned null for an
                    // expired entry. The JSON file is rewritten only on the next
                    // saveMatchAllArgsUrls call.
                    matchAllArgsUrls.remove(key);
                    return cache;
                }
            }
        }
        if (manifest != null) {
            return getCache(ssrCache, UrlKey.fromManifest(url, manifest, true), url);
        }
        return null;
    }

    /**
     * Same matching rule as loadSsrCache, but read-only: it returns the first matching key without
     * removing it or reading the cache. When several records match, the map's iteration order
     * decides which key comes back.
     */
    public String findMatchAllArgsKey(String url) {
        Uri uri = Uri.parse(url);
        for (String key : matchAllArgsUrls.keySet()) {
            Uri cachedUri = Uri.parse(matchAllArgsUrls.get(key));
            if (TextUtils.equals(uri.getHost(), cachedUri.getHost()) && TextUtils.equals(uri.getPath(), cachedUri.getPath()) && uri.getQueryParameterNames().containsAll(cachedUri.getQueryParameterNames())) {
                Iterator<String> it = cachedUri.getQueryParameterNames().iterator();
                boolean allMatch = true;
                while (true) {
                    if (it.hasNext()) {
                        String next = it.next();
                        if (!TextUtils.equals(uri.getQueryParameter(next), cachedUri.getQueryParameter(next))) {
                            allMatch = false;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (allMatch) {
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * Returns the body file for an SSR key with no expiry check. An empty key gives null, and an
     * IOException from the store propagates to the caller.
     */
    public File getSsrCacheFile(String key) throws IOException {
        DiskLruCache.Snapshot snapshot;
        if (!TextUtils.isEmpty(key) && (snapshot = ssrCache.get(key)) != null) {
            return snapshot.getFile(0);
        }
        return null;
    }

    /**
     * Serves a combo URL of the form prefix??a.js,b.js by building each part. Parts already in
     * cdnCache are read from disk; the rest are fetched in one combo request, split into chunks
     * and cached one by one. The result is the parts joined by newlines in request order, the
     * first headers found, and fromCache=false if any download was attempted. It returns null when
     * "??" is not past position 0, a part is missing, or the counts do not line up.
     */
    public ComboCacheObject loadComboCache(final String url) {
        try {
            int indexOf = url.indexOf("??");
            if (indexOf > 0) {
                String extension = UrlUtil.getExtension(url);
                String prefix = url.substring(0, indexOf);
                String pathPart = url.substring(indexOf + 2);
                if (pathPart.indexOf("?") > 0) {
                    pathPart = pathPart.substring(0, pathPart.lastIndexOf("?"));
                }
                if (pathPart.indexOf("&") > 0) {
                    pathPart = pathPart.substring(0, pathPart.indexOf("&"));
                }
                String[] split = pathPart.split(",");
                for (int i = 0; i < split.length; i++) {
                    // Each part is resolved against the prefix and reduced to its path, for
                    // example "/a/x.js". That path is the key in contentMap and for the lookups
                    // below.
                    split[i] = Uri.parse(prefix + split[i]).getPath();
                }
                HashMap<String, String> contentMap = new HashMap<>();
                ArrayList<String> noCachePathList = new ArrayList<>();
                Map<String, String> map = null;
                for (int i = 0; i < split.length; i++) {
                    // Lookups always use the fixed CDN host rather than the request's prefix, so
                    // keys match what saveCdnCache stores later in this method.
                    String uri = Uri.parse("https://g.alicdn.com/").buildUpon().path(split[i]).toString();
                    CacheObject cdnCacheObject = getInstance().getCdnCacheObject(uri);
                    if (cdnCacheObject != null) {
                        contentMap.put(split[i], FileUtil.readFile(cdnCacheObject.file.getAbsolutePath()));
                        if (map == null) {
                            map = cdnCacheObject.headers;
                        }
                    } else {
                        noCachePathList.add(split[i]);
                    }
                }
                boolean fromCache = true;
                // A combo fetch runs only for 1 to 24 missing parts. With 25 or more nothing is
                // downloaded, and the final loop returns null at the first missing part.
                if (noCachePathList.size() > 0 && noCachePathList.size() < 25) {
                    // Missing paths are joined with an extra path of the same extension between
                    // each pair. Example: ["/a.js", "/b.js"] becomes
                    // "??/a.js,/zcache/s/s.js,/b.js".
                    String format = String.format(",/zcache/s/s.%s,", extension);
                    String comboUrl = "https://g.alicdn.com/??" + TextUtils.join(format, noCachePathList);
                    DownloadManager.DownloadRequest downloadRequest = new DownloadManager.DownloadRequest(comboUrl, SignWorker.hash(comboUrl).toLowerCase(), false);
                    final CompletableFuture<DownloadManager.DownloadResponse> future = DownloadManager.getInstance().download(downloadRequest);
                    if (future != null) {
                        // Blocks the calling thread for up to 5 s. A timeout throws and is caught
                        // below, so the method returns null.
                        DownloadManager.DownloadResponse downloadResponse = future.get(5L, TimeUnit.SECONDS);
                        if (downloadResponse != null && downloadResponse.body != null) {
                            map = map == null ? downloadResponse.headers : map;
                            String responseText = new String(downloadResponse.body);
                            ArrayList<String> resTextList = new ArrayList<>(Arrays.asList(responseText.split("/\\*! ZCACHE_MODULE_SEP \\*/")));
                            if (responseText.startsWith("/*! ZCACHE_MODULE_SEP */")) {
                                resTextList.add(0, "");
                            }
                            // String.split drops trailing empty strings, so a response ending in
                            // the separator gets its empty last chunk added back to keep the count
                            // aligned with noCachePathList.
                            if (responseText.endsWith("/*! ZCACHE_MODULE_SEP */")) {
                                resTextList.add("");
                            }
                            // Chunks are matched to paths by position, so any count mismatch
                            // abandons the whole combo instead of caching content under the wrong
                            // path.
                            if (noCachePathList.size() != resTextList.size()) {
                                LogHelper.errorFormat("URC", "loadComboCache noCachePathList.size(%d) != resTextList.size(%d)", Integer.valueOf(noCachePathList.size()), Integer.valueOf(resTextList.size()));
                                return null;
                            }
                            for (int i = 0; i < resTextList.size(); i++) {
                                String path = noCachePathList.get(i);
                                String cdnUrl = Uri.parse("https://g.alicdn.com/").buildUpon().path(path).toString();
                                String content = resTextList.get(i);
                                contentMap.put(path, content);
                                if (!TextUtils.isEmpty(content)) {
                                    // A non-empty chunk is stored under the single-file URL for
                                    // its path, with the combo response's headers, so later
                                    // getCdnCacheObject calls for that file hit. Empty chunks
                                    // still go into contentMap and are joined as empty text.
                                    getInstance().saveCdnCache(cdnUrl, content.getBytes(), JSON.toJSONString(downloadResponse.headers).getBytes());
                                } else {
                                    LogHelper.warn("URC", "content is empty: " + cdnUrl);
                                }
                            }
                        }
                    }
                    fromCache = false;
                }
                String[] strArr = new String[split.length];
                for (int i = 0; i < split.length; i++) {
                    String content = contentMap.get(split[i]);
                    // Any path still without content (failed download, timeout or too many missing
                    // parts) makes the whole result null.
                    if (content == null) {
                        LogHelper.warn("URC", "loadComboCache content == null: " + split[i]);
                        return null;
                    }
                    strArr[i] = content;
                }
                ComboCacheObject comboCacheObject = new ComboCacheObject();
                comboCacheObject.content = TextUtils.join("\n", strArr);
                comboCacheObject.headers = map;
                comboCacheObject.fromCache = fromCache;
                return comboCacheObject;
            }
        } catch (Exception e) {
            LogHelper.error("URC", e.getMessage(), e);
        }
        return null;
    }

    /**
     * Downloads a CSR page unless it is blacklisted or, when not forced, still fresh according to
     * shouldRefresh. The cache key comes from the original URL, while the request URL has global
     * and manifest ignore args stripped and _fli_preload_from added. On success it stores the body
     * and headers; with preloadResources it also downloads offline resources and parses the HTML
     * for more.
     */
    private void downloadCsrHtml(final String url, final CacheManifest manifest, final boolean force, final boolean preloadResources, final String preloadFrom) {
        if (ConfigManager.getInstance().isPageBlacklisted(url)) {
            LogHelper.info("URC", "downloadCSRHTML 命中全局黑名单：" + url);
            return;
        }
        // The key comes from the unmodified URL, the same call getCacheObject uses, so a later
        // read finds this entry despite the stripped request URL.
        final String cacheKey = UrlKey.fromUrl(url, true);
        if (!force && !shouldRefresh(manifest, cacheKey)) {
            LogHelper.debug("URC", "downloadCSRHTML 已缓存，%s=%s", cacheKey, url);
            return;
        }
        String removeIgnoredArgs = removeIgnoredArgs(url, manifest);
        if (!TextUtils.isEmpty(preloadFrom)) {
            removeIgnoredArgs = Uri.parse(removeIgnoredArgs).buildUpon().appendQueryParameter("_fli_preload_from", preloadFrom).toString();
        }
        DownloadManager.DownloadRequest downloadRequest = new DownloadManager.DownloadRequest(removeIgnoredArgs, cacheKey, true);
        final CompletableFuture<DownloadManager.DownloadResponse> future = DownloadManager.getInstance().download(downloadRequest);
        // A null future means DownloadManager started no request, so nothing is cached.
        if (future == null) {
            return;
        }
        future.thenAccept(new Consumer<DownloadManager.DownloadResponse>() {
            @Override
            public void accept(final DownloadManager.DownloadResponse downloadResponse) {
                if (downloadResponse != null) {
                    // maxAge and createTime go into the stored headers so that getCache can expire
                    // the entry later.
                    downloadResponse.headers.put("maxAge", String.valueOf(manifest.maxAge));
                    downloadResponse.headers.put("createTime", String.valueOf(System.currentTimeMillis()));
                    ResourceManager.this.writeCache(ResourceManager.this.csrCache, cacheKey, downloadResponse.body, JSON.toJSONString(downloadResponse.headers).getBytes());
                    if (preloadResources) {
                        if (manifest.offlineResources != null) {
                            for (String offlineUrl : manifest.offlineResources) {
                                ResourceManager.this.downloadCdnFile(offlineUrl);
                            }
                        }
                        CompletableFuture.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                // HTML scanning runs as a separate async task, so the download
                                // callback returns without waiting for the regex work.
                                ResourceManager.this.parseHtml(manifest, new String(downloadResponse.body));
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Dispatches on manifest.type. Any type other than ssr or csr treats the URL as a CDN file,
     * and force, preloadResources and preloadFrom are ignored.
     */
    final void downloadHtml(String url, CacheManifest manifest, boolean force, boolean preloadResources, String preloadFrom) {
        if ("ssr".equals(manifest.type)) {
            downloadSsrHtml(url, manifest, force, preloadResources, preloadFrom);
        } else if ("csr".equals(manifest.type)) {
            downloadCsrHtml(url, manifest, force, preloadResources, preloadFrom);
        } else {
            downloadCdnFile(url);
        }
    }

    /**
     * Fetches the remote manifest for a page only when the URL has _fli_use_manifest=true, its
     * path is configured as cached, or the build is not release. It blocks up to 5 s. Returns true
     * only when a brace-wrapped JSON body was processed, and false for no fetch, a null future or
     * response, or an error.
     */
    public boolean refreshManifest(String url, CacheManifest manifest) {
        try {
            String manifestKey = UrlKey.fromUrl(url, true);
            boolean useManifest = UriUtils.getBooleanQueryParameter(Uri.parse(url), "_fli_use_manifest", false);
            boolean isCachedPath = ConfigManager.getInstance().isCachedPath(url);
            boolean notRelease = UniApi.getEnvironment().getEnvConstant() != EnvConstant.RELEASE;
            if (useManifest || isCachedPath || notRelease) {
                String buildManifestUrl = buildManifestUrl(url);
                DownloadManager.DownloadRequest downloadRequest = new DownloadManager.DownloadRequest(buildManifestUrl, manifestKey, false);
                CompletableFuture<DownloadManager.DownloadResponse> future = DownloadManager.getInstance().download(downloadRequest);
                if (future == null) {
                    return false;
                }
                DownloadManager.DownloadResponse response = future.get(5L, TimeUnit.SECONDS);
                if (response != null) {
                    String jsonContent = new String(response.body).trim();
                    // A body not wrapped in braces, such as an HTML error page, is ignored and
                    // false is returned.
                    if (jsonContent.startsWith("{") && jsonContent.endsWith("}")) {
                        JSONObject jsonObject = JSON.parseObject(jsonContent);
                        CacheManifest hcManifest = ConfigManager.getInstance().buildManifest(jsonObject, url);
                        if (manifest != null) {
                            // On a version change, deleteCache removes the page under the old
                            // manifest's type and key rules before the new manifest is stored and,
                            // for CSR, the page is downloaded again.
                            if (!TextUtils.equals(manifest.version, hcManifest.version)) {
                                deleteCache(manifest, url);
                                // The raw response bytes become the single-value manifest entry.
                                // headers is null because manifestCache has only one value.
                                writeCache(manifestCache, manifestKey, response.body, null);
                                if ("csr".equals(hcManifest.type)) {
                                    downloadHtml(url, hcManifest, false, false, "policyUpdate");
                                }
                            } else {
                                // Same version: only the existing page entry's maxAge and
                                // createTime are reset, and the manifest file's timestamp is
                                // refreshed.
                                updateCacheMaxAge(manifestKey, hcManifest.type, url, hcManifest.maxAge);
                            }
                        } else if (!TextUtils.isEmpty(hcManifest.type)) {
                            writeCache(manifestCache, manifestKey, response.body, null);
                            if ("csr".equals(hcManifest.type)) {
                                downloadHtml(url, hcManifest, false, false, "policyUpdate");
                            }
                        } else {
                            LogHelper.warn("URC", "manifest.type 为空");
                        }
                        return true;
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            LogHelper.error("URC", e.getMessage(), e);
        }
        return false;
    }

    /**
     * Rewrites the header JSON of the SSR or CSR entry under key with the new maxAge and the
     * current createTime, keeping the body. It also touches the manifest file so
     * getCacheManifest's age check restarts. Nothing happens when the page entry or the manifest
     * entry is missing.
     */
    private void updateCacheMaxAge(String key, String type, String url, int maxAge) {
        DiskLruCache.Snapshot snapshot = null;
        try {
            if ("ssr".equals(type)) {
                snapshot = ssrCache.get(key);
            } else if ("csr".equals(type)) {
                snapshot = csrCache.get(key);
            } else {
                LogHelper.warnFormat("URC", "updateCacheMaxAge manifest.type=%s %s", key, url);
            }
            if (snapshot == null) {
                LogHelper.warnFormat("URC", "updateCacheMaxAge cacheSnapshot == null, key=%s, url=%s", key, url);
                return;
            }
            DiskLruCache.Snapshot manifestSnapshot = manifestCache.get(key);
            if (manifestSnapshot != null) {
                long currentTimeMillis = System.currentTimeMillis();
                File file = manifestSnapshot.getFile(0);
                // getCacheManifest measures freshness from this timestamp, so resetting it starts
                // a new maxAge window for the cached manifest.
                file.setLastModified(currentTimeMillis);
                JSONObject parseObject = JSON.parseObject(snapshot.getString(1));
                parseObject.put("maxAge", Integer.valueOf(maxAge));
                parseObject.put("createTime", Long.valueOf(System.currentTimeMillis()));
                // Only index 1 is rewritten through the snapshot's editor. An exception here is
                // logged and the old headers stay.
                DiskLruCache.Editor editor = snapshot.edit();
                editor.set(1, parseObject.toJSONString());
                editor.commit();
                LogHelper.debug("URC", "updateCacheMaxAge %s=%s", key, url);
            }
        } catch (Exception e) {
            LogHelper.error("URC", e.getMessage(), e);
        }
    }

    /**
     * Skips blacklisted URLs. When combo caching is on, combo URLs go through loadComboCache,
     * which blocks this thread for up to 5 s. Other URLs are downloaded unless an entry already
     * exists under the lowercase hash. No maxAge or createTime is added, so getCache never expires
     * these entries.
     */
    final void downloadCdnFile(final String url) {
        if (ConfigManager.getInstance().isUrlBlacklisted(url)) {
            LogHelper.info("URC", "downloadCDNFile 命中全局黑名单：" + url);
        } else if (ConfigManager.getInstance().isComboCacheEnabled() && ConfigManager.getInstance().isComboUrl(url)) {
            loadComboCache(url);
        } else {
            final String lowerCase = SignWorker.hash(url).toLowerCase();
            try {
                // If the existence check throws, the exception is logged and the download still
                // goes ahead.
                if (cdnCache.get(lowerCase) != null) {
                    LogHelper.debug("URC", "downloadCDNFile 已缓存，%s=%s", lowerCase, url);
                    return;
                }
            } catch (Exception e) {
                LogHelper.warnException("URC", e.getMessage(), e);
            }
            DownloadManager.DownloadRequest downloadRequest = new DownloadManager.DownloadRequest(url, lowerCase, false);
            CompletableFuture<DownloadManager.DownloadResponse> future = DownloadManager.getInstance().download(downloadRequest);
            if (future == null) {
                return;
            }
            future.thenAccept(new Consumer<DownloadManager.DownloadResponse>() {
                @Override
                public void accept(DownloadManager.DownloadResponse downloadResponse) {
                    if (downloadResponse != null) {
                        writeCache(cdnCache, lowerCase, downloadResponse.body, JSON.toJSONString(downloadResponse.headers).getBytes());
                    }
                }
            });
        }
    }

    /**
     * Like downloadCsrHtml but keyed by UrlKey.fromManifest, so only the manifest's key args shape
     * the key. The request gets _fl_auto_preload_spm from the current tracking spm and
     * _fli_preload_from. For lbsChange manifests the headers also record the current city code, so
     * shouldRefresh can re-download after a move. Match-all manifests record the stripped URL in
     * matchAllArgsUrls.
     */
    final void downloadSsrHtml(String url, final CacheManifest manifest, boolean force, final boolean preloadResources, String preloadFrom) {
        if (ConfigManager.getInstance().isPageBlacklisted(url)) {
            LogHelper.info("URC", "downloadSSRHTML 命中全局黑名单：" + url);
            return;
        }
        final String cacheKey = UrlKey.fromManifest(url, manifest, true);
        if (!force && !shouldRefresh(manifest, cacheKey)) {
            LogHelper.debug("URC", "downloadSSRHTML 已缓存，%s=%s", cacheKey, url);
            return;
        }
        final String removeIgnoredArgs = removeIgnoredArgs(url, manifest);
        String spmCnt = UniApi.getUserTracker().getTrackContext().getSpmCnt();
        if (!TextUtils.isEmpty(spmCnt)) {
            String[] strArr = spmCnt.split("\\.");
            // Trims to the first two segments, so "a.b.c.d" is sent as "a.b". Values with two or
            // fewer segments are sent unchanged.
            if (strArr.length > 2) {
                spmCnt = strArr[0] + "." + strArr[1];
            }
            // The spm parameter is appended to the URL with ignored arguments already removed.
            url = Uri.parse(removeIgnoredArgs).buildUpon().appendQueryParameter("_fl_auto_preload_spm", spmCnt).toString();
        }
        if (!TextUtils.isEmpty(preloadFrom)) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("_fli_preload_from", preloadFrom).toString();
        }
        DownloadManager.DownloadRequest downloadRequest = new DownloadManager.DownloadRequest(url, cacheKey, true);
        CompletableFuture<DownloadManager.DownloadResponse> future = DownloadManager.getInstance().download(downloadRequest);
        if (future == null) {
            LogHelper.debug("URC", "downloadSSRHTML completableFuture == null，%s", cacheKey);
        } else {
            future.thenAccept(new Consumer<DownloadManager.DownloadResponse>() {
                @Override
                public void accept(final DownloadManager.DownloadResponse downloadResponse) {
                    if (downloadResponse != null) {
                        downloadResponse.headers.put("maxAge", String.valueOf(manifest.maxAge));
                        downloadResponse.headers.put("createTime", String.valueOf(System.currentTimeMillis()));
                        if (manifest != null && manifest.ssrConfig != null && manifest.ssrConfig.getBooleanValue("lbsChange")) {
                            LocationVO location = LocationManager.getInstance().getCachedLocation();
                            if (location != null) {
                                String cityCode = location.getCityCode();
                                downloadResponse.headers.put("cityCode", cityCode);
                            }
                        }
                        writeCache(ssrCache, cacheKey, downloadResponse.body, JSON.toJSONString(downloadResponse.headers).getBytes());
                        if (manifest.keyArgs != null && manifest.keyArgs.size() > 0 && manifest.keyArgs.get(0).equals("*")) {
                            // The stored value is the stripped URL without the added spm and
                            // preload parameters, so loadSsrCache matches on the page's own query
                            // parameters. The whole map is written to disk after each addition.
                            matchAllArgsUrls.put(cacheKey, removeIgnoredArgs);
                            saveMatchAllArgsUrls();
                        }
                        if (preloadResources) {
                            if (manifest.offlineResources != null) {
                                for (String offlineUrl : manifest.offlineResources) {
                                    downloadCdnFile(offlineUrl);
                                }
                            }
                            CompletableFuture.runAsync(new Runnable() {
                                @Override
                                public void run() {
                                    parseHtml(manifest, new String(downloadResponse.body));
                                }
                            });
                        }
                    } else {
                        LogHelper.debug("URC", "downloadSSRHTML response == null，%s", cacheKey);
                    }
                }
            });
        }
    }

    /**
     * For each documentIntercept, finds resource URLs in the HTML with its regex and keeps up to
     * limitCount distinct normalised URLs in order of appearance. Images are then loaded through
     * Phenix and everything else through downloadCdnFile. The logged time is measured from the
     * start of the whole call, so it grows with each intercept.
     */
    final void parseHtml(CacheManifest manifest, String html) {
        long startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(html)) {
            return;
        }
        List<CacheManifest.DocumentIntercept> documentIntercept = manifest.documentIntercept;
        if (documentIntercept != null) {
            for (CacheManifest.DocumentIntercept intercept : documentIntercept) {
                String parseRegex = intercept.parseRegex;
                // "*" selects the default CDN resource pattern for the page type
                if ("*".equals(parseRegex)) {
                    if (TextUtils.equals(manifest.type, "csr")) {
                        parseRegex = "(https:)?\\/\\/(g|d).alicdn.com\\/[^\\s\"']*?\\.(js|css|json)";
                    } else if (TextUtils.equals(manifest.type, "ssr")) {
                        parseRegex = "(https:)?\\/\\/(g|d|gw|img|gjusp).alicdn.com\\/[^\\s\"']*?\\.(js|css|jpg|png|webp|jpeg|gif)";
                    }
                }
                List<String> urls = new ArrayList<>();
                Matcher matcher = Pattern.compile(parseRegex).matcher(html);
                while (matcher.find()) {
                    String resourceUrl = H5Utils.normalizeUrl(html.substring(matcher.start(), matcher.end()));
                    // Duplicates are checked after normalisation. Once limitCount is reached,
                    // later matches are still scanned but dropped; a limitCount of 0 keeps
                    // nothing.
                    if (!urls.contains(resourceUrl) && urls.size() < intercept.limitCount) {
                        urls.add(resourceUrl);
                    }
                }
                for (int i = 0; i < urls.size(); i++) {
                    String resourceUrl = urls.get(i);
                    if (UrlUtil.isImageUrl(resourceUrl)) {
                        Phenix.instance().load(resourceUrl).fetch();
                    } else {
                        downloadCdnFile(resourceUrl);
                    }
                }
                long useTime = System.currentTimeMillis() - startTime;
                LogHelper.debug("URC", "parseHtml: %s, useTime=%dms, %s", manifest.url, useTime, JSON.toJSONString(urls));
            }
        }
    }

    /**
     * Overwrites the file with the whole map as JSON. It is called after every addition in
     * downloadSsrHtml.
     */
    final void saveMatchAllArgsUrls() {
        if (matchAllArgsUrls != null) {
            FileUtil.writeFile(JSON.toJSONBytes(matchAllArgsUrls), new File(new File(cacheDir, "ssr"), "match_all_args_urls.json"));
        }
    }

    /**
     * Replaces the in-memory map with the file's contents. If reading or parsing throws, the
     * exception is logged and the map keeps its earlier value.
     */
    private void loadMatchAllArgsUrls() {
        File file = new File(cacheDir, "ssr");
        File urlsFile = new File(file, "match_all_args_urls.json");
        if (urlsFile.exists()) {
            try {
                matchAllArgsUrls = JSON.parseObject(FileUtil.readFile(urlsFile.getAbsolutePath()), Map.class);
            } catch (Exception e) {
                LogHelper.warnException("URC", e.getMessage(), e);
            }
        }
    }

    /**
     * Returns true when the page must be downloaded: there is no entry, the entry file is older
     * than maxAge, or (for lbsChange manifests with a known location) the stored city code is
     * missing or different. Types other than ssr and csr, and any error, also give true. Example:
     * file modified at t with maxAge 300 needs a refresh after t + 300000 ms.
     */
    private boolean shouldRefresh(CacheManifest manifest, String key) {
        DiskLruCache diskLruCache = null;
        try {
            if ("ssr".equals(manifest.type)) {
                diskLruCache = ssrCache;
            } else if ("csr".equals(manifest.type)) {
                diskLruCache = csrCache;
            }
            if (diskLruCache != null) {
                DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
                if (snapshot == null) {
                    return true;
                }
                // Age here comes from the body file's modification time, while getCache uses
                // createTime from the headers. Both are set when the entry is written.
                if (snapshot.getFile(0).lastModified() + (manifest.maxAge * 1000) < System.currentTimeMillis()) {
                    return true;
                }
                if (manifest.ssrConfig != null && manifest.ssrConfig.getBooleanValue("lbsChange")) {
                    LocationVO location = LocationManager.getInstance().getCachedLocation();
                    // With no cached location, the city check is skipped and a fresh entry counts
                    // as current.
                    if (location != null) {
                        JSONObject parseObject = JSON.parseObject(snapshot.getString(1));
                        if (parseObject != null) {
                            String string = parseObject.getString("cityCode");
                            return string == null || !location.getCityCode().equals(string);
                        }
                    }
                }
                return false;
            }
        } catch (Exception e) {
            LogHelper.error("URC", e.getMessage(), e);
        }
        return true;
    }

    /**
     * Keeps registration in step with the cache switch: it adds this instance once when caching is
     * on and removes it when caching is off. Call it again after that setting changes.
     */
    public void registerInterceptor() {
        if (ConfigManager.getInstance().isCacheEnabled()) {
            if (!InterceptorManager.contains(this)) {
                InterceptorManager.addInterceptor(this);
            }
        } else {
            InterceptorManager.removeInterceptor(this);
        }
    }

    // Extracts the mtop API name from a gateway request URL
    private String getMtopApiName(String url) {
        try {
            // Group 2 is the API name between "/gw/" and a version segment of digits and dots.
            // Example: ".../gw/mtop.a.b/1.0/x" gives "mtop.a.b", which must equal a key stored by
            // addMtopIntercept.
            Matcher matcher = Pattern.compile("acs.(\\w+?).taobao.com/gw/([\\.\\w]+)/[\\d\\.]+/.*").matcher(url);
            if (matcher.find()) {
                return matcher.group(2);
            }
        } catch (Exception e) {
            LogHelper.error("URC", e.getMessage(), e);
        }
        return null;
    }

    @Override
    public Future intercept(final Interceptor.Chain chain) {
        final Request request = chain.request();
        Callback callback = chain.callback();
        final String apiName = getMtopApiName(request.getUrlString());
        return chain.proceed(request, apiName != null && mtopIntercepts.containsKey(apiName) ? new Callback() {
            // One buffer per wrapped request. It grows with every chunk and holds the whole body
            // for parsing.
            final ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();

            @Override
            public void onResponseCode(int code, Map<String, List<String>> headers) {
                chain.callback().onResponseCode(code, headers);
            }

            @Override
            public void onDataReceiveSize(int index, int total, ByteArray byteArray) {
                this.responseBuffer.write(byteArray.getBuffer(), 0, byteArray.getDataLength());
                chain.callback().onDataReceiveSize(index, total, byteArray);
            }

            @Override
            public void onFinish(DefaultFinishEvent defaultFinishEvent) {
                // The original callback is notified first, so the later parsing does not hold up
                // the caller's completion.
                chain.callback().onFinish(defaultFinishEvent);
                if (defaultFinishEvent.getHttpCode() == 200) {
                    // Only HTTP 200 bodies are parsed, 2 s later. The DataIntercept is read from
                    // the map at that moment, so if it was removed in the meantime
                    // parseMtopContent receives null and returns.
                    CompletableFuture.delayedExecutor(2L, TimeUnit.SECONDS).execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                long currentTimeMillis = System.currentTimeMillis();
                                // The buffer is decoded using the request's content encoding as
                                // the charset name. Any failure, including an unsupported name, is
                                // caught as a Throwable and logged.
                                parseMtopContent(apiName, responseBuffer.toString(request.getContentEncoding()), mtopIntercepts.get(apiName));
                                LogHelper.debug("URC", "parseMtopContent: %s, %dms", apiName, System.currentTimeMillis() - currentTimeMillis);
                            } catch (Throwable th) {
                                LogHelper.error("URC", th.getMessage(), th);
                            }
                        }
                    });
                }
            }
        } : callback);
    }

    /**
     * The first registration for an API name wins. Later ones are ignored but still logged, so two
     * pages sharing an API keep the first page's rules until the name is removed.
     */
    public void addMtopIntercept(String apiName, CacheManifest.DataIntercept dataIntercept) {
        if (!mtopIntercepts.containsKey(apiName)) {
            mtopIntercepts.put(apiName, dataIntercept);
        }
        LogHelper.debug("URC", "addMtopIntercept: %s, %s", apiName, dataIntercept.parseRegex);
    }

    /**
     * Removes by name, whichever page added the entry.
     */
    public void removeMtopIntercept(String apiName) {
        mtopIntercepts.remove(apiName);
        LogHelper.debug("URC", "removeMtopIntercept: %s", apiName);
    }

    /**
     * Drops every intercept whose DataIntercept is flagged isGlobal. Removal goes through the
     * iterator of the ConcurrentHashMap key-set view, which supports it.
     */
    public void removeGlobalIntercepts() {
        Iterator<String> it = mtopIntercepts.keySet().iterator();
        while (it.hasNext()) {
            if (mtopIntercepts.get(it.next()).isGlobal) {
                it.remove();
            }
        }
    }

    /**
     * Extracts page URLs from an API response using the intercept's regex, or a built-in page-host
     * pattern when the regex is "*". It keeps up to limitCount distinct normalised URLs and queues
     * each one through downloadNextPage with preloadFrom "intercept". Empty content or a null
     * intercept does nothing.
     */
    final void parseMtopContent(String apiName, String content, CacheManifest.DataIntercept dataIntercept) {
        if (TextUtils.isEmpty(content) || dataIntercept == null) {
            return;
        }
        String parseRegex = dataIntercept.parseRegex;
        if ("*".equals(dataIntercept.parseRegex)) {
            parseRegex = "(https:)?\\/\\/(outfliggys.m|outfliggys.wapa|market.m|market.wapa).taobao.com\\/[-A-Za-z0-9+&@#/%?=~_|!:,.;]+";
        }
        ArrayList<String> urls = new ArrayList<>();
        Matcher matcher = Pattern.compile(parseRegex).matcher(content);
        while (matcher.find()) {
            String pageUrl = H5Utils.normalizeUrl(content.substring(matcher.start(), matcher.end()));
            if (!urls.contains(pageUrl) && urls.size() < dataIntercept.limitCount) {
                urls.add(pageUrl);
            }
        }
        LogHelper.debug("URC", "parseMtopContent %s, urls: %s", apiName, JSON.toJSONString(urls));
        for (String url : urls) {
            downloadNextPage(url, "intercept");
        }
    }

    /**
     * All four conditions must hold: the manifest allows page prefetch, the URL is not
     * prefetch-blacklisted, and neither _use_stream nor _fli_no_prefetch is true in the query.
     */
    public static boolean shouldPrefetch(CacheManifest manifest, String url) {
        return manifest.allowPagePrefetch && !ConfigManager.getInstance().isPrefetchBlacklisted(url) && !UriUtils.getBooleanQueryParameter(Uri.parse(url), "_use_stream", false) && !UriUtils.getBooleanQueryParameter(Uri.parse(url), "_fli_no_prefetch", false);
    }

    // A full URL maps to a sibling manifest file; anything else is treated as a page name
    public static String buildManifestUrl(String urlOrPageName) {
        // For a full URL, the query and fragment are dropped. A path without an extension gets
        // "index.html", so ".../a/b?x=1" becomes ".../a/b/index.html.fmanifest.json". A page name
        // fills the template, with the host segment chosen by environment and the app name
        // defaulting to "zenvelix".
        if (urlOrPageName.startsWith("http")) {
            String manifestUrl = Uri.parse(urlOrPageName).buildUpon().clearQuery().fragment("").toString();
            if (TextUtils.isEmpty(UrlUtil.getExtension(manifestUrl))) {
                if (!manifestUrl.endsWith("/")) {
                    manifestUrl = manifestUrl + "/";
                }
                manifestUrl = manifestUrl + "index.html";
            }
            return manifestUrl + ".fmanifest.json";
        }
        boolean notRelease = UniApi.getEnvironment().getEnvConstant() != EnvConstant.RELEASE;
        String appName = MetaData.getValue("urcAppName");
        if (TextUtils.isEmpty(appName)) {
            appName = "zenvelix";
        }
        // Example: page name "home" on a release build with no urcAppName gives the "m" host
        // segment and ".../rx-zenvelix-manifest/pages/home/index.html.fmanifest.json".
        return String.format("https://market.%s.taobao.com/app/urc/rx-%s-manifest/pages/%s/index.html.fmanifest.json", notRelease ? "wapa" : "m", appName, urlOrPageName);
    }

    /**
     * Puts the page URL in a new Intent's data and passes it, with the prefetch string, to a fresh
     * TripPrefetcher on the calling thread.
     */
    final void prefetchData(String prefetchUrl, String pageUrl) {
        LogHelper.info("URC", "dataPrefetch: " + prefetchUrl);
        Intent intent = new Intent();
        intent.setData(Uri.parse(pageUrl));
        new TripPrefetcher().prefetch(prefetchUrl, intent);
    }

    /**
     * spm counterpart of refreshManifest. It fetches only when the built manifest URL is a
     * configured cached path or the build is not release, and blocks up to 5 s. The JSON is stored
     * under the manifest URL's key when the version changed or, with no previous manifest, when it
     * has a type. Unlike refreshManifest, it never deletes or re-downloads page content.
     */
    private void downloadManifest(String url, CacheManifest manifest) {
        try {
            String buildManifestUrl = buildManifestUrl(url);
            String manifestKey = UrlKey.fromUrl(buildManifestUrl, true);
            boolean notRelease = UniApi.getEnvironment().getEnvConstant() != EnvConstant.RELEASE;
            if (ConfigManager.getInstance().isCachedPath(buildManifestUrl) || notRelease) {
                DownloadManager.DownloadRequest downloadRequest = new DownloadManager.DownloadRequest(buildManifestUrl, manifestKey, false);
                CompletableFuture<DownloadManager.DownloadResponse> future = DownloadManager.getInstance().download(downloadRequest);
                if (future == null) {
                    return;
                }
                DownloadManager.DownloadResponse response = future.get(5L, TimeUnit.SECONDS);
                if (response != null) {
                    String jsonContent = new String(response.body).trim();
                    if (jsonContent.startsWith("{") && jsonContent.endsWith("}")) {
                        JSONObject jsonObject = JSON.parseObject(jsonContent);
                        CacheManifest hcManifest = ConfigManager.getInstance().buildManifest(jsonObject, url);
                        if (manifest != null) {
                            if (!TextUtils.equals(manifest.version, hcManifest.version)) {
                                writeCache(manifestCache, manifestKey, response.body, null);
                            } else {
                                LogHelper.info("URC", "manifest.version 版本无变化：" + manifest.version);
                            }
                        } else if (!TextUtils.isEmpty(hcManifest.type)) {
                            writeCache(manifestCache, manifestKey, response.body, null);
                        } else {
                            LogHelper.warn("URC", "manifest.type 为空");
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.error("URC", e.getMessage(), e);
        }
    }

    /**
     * Writes body to index 0 and, when given, headers to index 1, then commits. Returns false for
     * a null store, when edit returns null because another edit of the key is open, or when any
     * write throws. The finally block aborts an uncommitted edit so a failed write does not leave
     * the entry locked.
     */
    final boolean writeCache(DiskLruCache diskLruCache, String key, byte[] body, byte[] headers) {
        if (diskLruCache == null) {
            return false;
        }
        DiskLruCache.Editor editor = null;
        try {
            editor = diskLruCache.edit(key);
            if (editor == null) {
                return false;
            }
            OutputStream bodyStream = editor.newOutputStream(0);
            bodyStream.write(body);
            bodyStream.close();
            if (headers != null) {
                OutputStream headerStream = editor.newOutputStream(1);
                headerStream.write(headers);
                headerStream.close();
            }
            editor.commit();
            return true;
        } catch (Exception e) {
            LogHelper.error("URC", e.getMessage(), e);
            return false;
        } finally {
            if (editor != null) {
                editor.abortUnlessCommitted();
            }
        }
    }

    /**
     * Uses the same lowercase-hash key as downloadCdnFile and getCdnCacheObject, so entries saved
     * here are found by either.
     */
    public void saveCdnCache(String url, byte[] body, byte[] headers) {
        String lowerCase = SignWorker.hash(url).toLowerCase();
        LogHelper.debug("URC", "saveCDNCache %s=%s", lowerCase, url);
        writeCache(cdnCache, lowerCase, body, headers);
    }

    /**
     * Rebuilds the URL keeping only query parameters not named in the global or manifest ignore
     * lists. A repeated parameter keeps only its first value, since getQueryParameter returns the
     * first. Example: "?a=1&b=2&t=3" with ignore list ["t"] gives "?a=1&b=2".
     */
    private String removeIgnoredArgs(String url, CacheManifest manifest) {
        ArrayList<String> ignoredArgs = new ArrayList<>();
        ignoredArgs.addAll(ConfigManager.getInstance().getIgnoreArgs());
        if (manifest.ignoreArgs != null) {
            ignoredArgs.addAll(manifest.ignoreArgs);
        }
        Uri uri = Uri.parse(url);
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();
        for (String name : queryParameterNames) {
            if (!ignoredArgs.contains(name)) {
                builder.appendQueryParameter(name, uri.getQueryParameter(name));
            }
        }
        return builder.build().toString();
    }

    /**
     * Removes the page entry using the key rule of its type: ssr by UrlKey.fromManifest, csr by
     * UrlKey.fromUrl, and anything else, including a null manifest, by the URL hash in cdnCache.
     */
    public void deleteCache(CacheManifest manifest, String url) {
        try {
            if (manifest != null && "ssr".equals(manifest.type)) {
                String ssrKey = UrlKey.fromManifest(url, manifest, true);
                ssrCache.remove(ssrKey);
                LogHelper.debug("URC", "deleteSSRCache %s=%s", ssrKey, url);
            } else if (manifest != null && "csr".equals(manifest.type)) {
                String csrKey = UrlKey.fromUrl(url, true);
                csrCache.remove(csrKey);
                LogHelper.debug("URC", "deleteCSRCache %s=%s", csrKey, url);
            } else {
                String lowerCase = SignWorker.hash(url).toLowerCase();
                cdnCache.remove(lowerCase);
                LogHelper.debug("URC", "deleteCDNCache %s=%s", lowerCase, url);
            }
        } catch (Exception e) {
            LogHelper.error("URC", e.getMessage(), e);
        }
    }

    /**
     * Takes a ready-made key, such as one from findMatchAllArgsKey. Any matchAllArgsUrls record
     * for that key stays in place.
     */
    public void deleteSsrCache(String key) {
        try {
            ssrCache.remove(key);
            LogHelper.debug("URC", "deleteSSRCache %s", key);
        } catch (Exception e) {
            LogHelper.error("URC", e.getMessage(), e);
        }
    }

    /**
     * Removes the manifest stored under UrlKey.fromUrl of the URL, so the next getCacheManifest
     * skips the cache step and falls through to findManifest.
     */
    public void deleteCacheManifest(String url) {
        try {
            String manifestKey = UrlKey.fromUrl(url, true);
            manifestCache.remove(manifestKey);
            LogHelper.debug("URC", "deleteCacheManifest %s=%s", manifestKey, url);
        } catch (Exception e) {
            LogHelper.error("URC", e.getMessage(), e);
        }
    }

    /**
     * Preloads a linked page on the async pool. It uses the resolved manifest, or asks
     * refreshManifest for one (fetched only under its conditions) and resolves again. SSR and CSR
     * manifests lead to a non-forced download with resources; other types download nothing. With
     * no manifest, a URL matching the default SSR regex is downloaded under an auto manifest with
     * keyArgs ["*"], unless _fli_close_auto_pressr=true, so the page is recorded in
     * matchAllArgsUrls.
     */
    public void downloadNextPage(final String url, final String preloadFrom) {
        CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                if (ConfigManager.getInstance().isPageBlacklisted(url)) {
                    LogHelper.info("URC", "downloadNextPage 命中全局黑名单：" + url);
                    return;
                }
                CacheManifest cacheManifest = ResourceManager.getInstance().getCacheManifest(url);
                if (cacheManifest == null) {
                    // refreshManifest returns true only after processing a JSON body; the second
                    // lookup then finds a manifest it stored, or null when none was stored.
                    if (refreshManifest(url, (CacheManifest) null)) {
                        cacheManifest = ResourceManager.getInstance().getCacheManifest(url);
                    }
                }
                if (cacheManifest != null) {
                    if ("ssr".equals(cacheManifest.type)) {
                        downloadSsrHtml(url, cacheManifest, false, true, preloadFrom);
                    } else if ("csr".equals(cacheManifest.type)) {
                        downloadCsrHtml(url, cacheManifest, false, true, preloadFrom);
                    }
                } else {
                    Uri uri = Uri.parse(url);
                    if (StringUtils.matchRegex(url, ConfigManager.getInstance().getDefaultSSRUrlRegex()) && !UriUtils.getBooleanQueryParameter(uri, "_fli_close_auto_pressr", false)) {
                        CacheManifest autoManifest = new CacheManifest();
                        autoManifest.type = "ssr";
                        // The auto manifest uses cachePolicy 1 when downloading, while the one
                        // getCacheObject builds on read uses 4.
                        autoManifest.cachePolicy = 1;
                        autoManifest.maxAge = ConfigManager.getInstance().getMaxAge();
                        if (autoManifest.keyArgs != null) {
                            autoManifest.keyArgs.set(0, "*");
                        } else {
                            autoManifest.keyArgs = new ArrayList<>();
                            autoManifest.keyArgs.add("*");
                        }
                        downloadSsrHtml(url, autoManifest, false, true, preloadFrom);
                    }
                }
            }
        });
    }

    /**
     * Deletes the ssr folder's files, including match_all_args_urls.json. The in-memory
     * matchAllArgsUrls map is left as it is.
     */
    public void clearSsrCache() {
        File file = new File(cacheDir, "ssr");
        if (file.exists()) {
            FileUtil.deleteFile(file);
        }
    }

    /**
     * Deletes the whole urc folder, covering all four stores and the persisted URL map.
     */
    public void clearCache() {
        FileUtil.deleteFile(cacheDir);
    }

    /**
     * Lifecycle points passed to checkManifestWithUrl and checkManifestWithSpmCnt; each one
     * selects which work the manifest triggers.
     */
    public enum State {
        Router,
        OnCreate,
        OnResume,
        OnDestroy
    }
}
