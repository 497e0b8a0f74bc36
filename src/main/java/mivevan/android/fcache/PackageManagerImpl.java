/*
 * Serves web and script resource requests from locally stored copies. There are three kinds of
 * store: offline app packages under apps/<name>/<version> indexed by abc.json, file-cache packages
 * under fcaches/<name>/<version> with per-file headers, and combo module parts kept in a shared
 * disk LRU cache. load() finds the owning app through the prefix rules, first by referer and then
 * by the URL itself, and loadResource dispatches on package type and checks the MIME type. Module
 * URLs fall back to combo loading. When nothing local matches, package or patch downloads are
 * started, and lazy apps report their result later through the listener. checkAll prefetches
 * packages and modules in the background, and the static caches and thread pool are shared by
 * every instance.
 */
package mivevan.android.fcache;

import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.orange.candidate.VersionCompare;
import com.taobao.orange.util.AndroidUtil;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.cache.disk.DiskLruCache;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fcache.config.ModulesConfig;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.config.PrefixesConfig;
import mivevan.android.fcache.download.ComoboDownloadException;
import mivevan.android.fcache.download.DownloadException;
import mivevan.android.fcache.download.FCacheDownloadListener;
import mivevan.android.fcache.download.FCacheDownloader;
import mivevan.android.fcache.download.LazyDownloadException;
import mivevan.android.fcache.download.LazyDownloadListener;
import mivevan.android.fcache.download.PackageDownloadListener;
import mivevan.android.fcache.download.PatchDownloadListener;
import mivevan.android.fcache.listener.OnLoadListener;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.fcache.utils.MonitorUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@AutoService(PackageManager.class)
public class PackageManagerImpl extends PackageManager {

    /**
     * Source of the packages, prefixes, modules and master configs; it is queried on every call,
     * so config changes apply to the next request.
     */
    ConfigManager configManager;
    /**
     * Static pool of 10 threads used by fetchComboResource to fetch the parts of a combo URL in
     * parallel; every instance shares it.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(10);
    /**
     * Parsed abc.json objects keyed by absolute file path, holding at most 10 entries; file-cache
     * entries are stored after their map keys have been normalized.
     */
    private static LruCache<String, JSONObject> jsonCache = new LruCache<String, JSONObject>(10);
    /**
     * Whole concatenated combo bodies keyed by the full request URL; LruCache counts entries here,
     * so the limit is 10 bodies regardless of their byte size.
     */
    private static LruCache<String, byte[]> comboCache = new LruCache<String, byte[]>(10);
    /**
     * Per-part disk cache shared by all instances; it stays null if opening failed, and every use
     * checks for that.
     */
    private static DiskLruCache diskCache;

    /**
     * Maps a file extension to a MIME type; any extension not listed yields null, which affects
     * the MIME checks in loadResource.
     */
    private static Map<String, String> mimeTypes = new HashMap<String, String>(){
        {
            put("js", "application/javascript");
            put("css", "text/css");
            put("png", "image/png");
            put("gif", "image/gif");
            put("jpg", "image/jpeg");
            put("html", "text/html");
            put("webp", "image/webp");
            put("json", "application/json");
        }
    };

    /**
     * Opens the shared disk cache only once (the field is static) in a combo_cache directory, with
     * the app version code as cache version, one value per entry and a 52,428,800-byte (50 MiB)
     * cap.
     */
    public PackageManagerImpl(ConfigManager configManager) {
        this.configManager = configManager;
        try {
            if (diskCache == null) {
                diskCache = DiskLruCache.open(new File(FCacheUtil.getCacheDir(),
                                "combo_cache"),
                        VersionUtils.getVersionCode(StaticContext.getContext()), 1, 50 * 1024 * 1024L);
            }
        } catch (Exception e) {
            // A failed open is only logged; combo parts are then downloaded on every request and
            // never stored.
            FLog.errorWithException("PackageManager", "DiskLruCache init", e);
        }
    }

    private FCacheResourceResponse loadComboResource(FCacheRequest fCacheRequest) {

        byte[] content = null;

        try {
            List<String> comboMissedUrls = new ArrayList<>();
            // The "??" must come after at least one character to count as a combo; otherwise the
            // URL is fetched as a single part.
            int comboSplitPos = fCacheRequest.getUrl().indexOf("??");
            String mimeType = null;
            int matchCount = 0;
            int missCount = 0;

            if(comboSplitPos > 0) {
                String basePath = fCacheRequest.getUrl().substring(0, comboSplitPos);
                String brackets = fCacheRequest.getUrl().substring(comboSplitPos + 2);
                // Removes a trailing query after the part list, e.g. "a.js,b.js?t=1" becomes
                // "a.js,b.js".
                if(brackets.indexOf("?") > 0) {
                    // strip params
                    brackets = brackets.substring(0, brackets.lastIndexOf("?"));
                }
                // Anything from the first '&' on is also dropped, so extra parameters are never
                // taken as part names.
                if(brackets.indexOf("&") > 0) {
                    brackets = brackets.substring(0, brackets.indexOf("&"));
                }

                String[] urls = brackets.split(",");

                // The MIME type comes from the whole URL's extension, so all parts are served
                // under one type.
                String extension = FCacheUtil.getFileExtension(fCacheRequest.getUrl());
                mimeType = mimeTypes.get(extension);

                // A memory hit reports every part as matched, with zero misses and an empty missed
                // list.
                content = comboCache.get(fCacheRequest.getUrl());

                if(content != null ) {
                    matchCount = urls.length;
                } else {
                    String[] itemContents = new String[urls.length];
                    boolean[] isMemoryCache = new boolean[urls.length];

                    // The latch is sized to the part count; each worker counts down once after
                    // filling its own slot.
                    CountDownLatch countDownLatch = new CountDownLatch(urls.length);

                    for (int i = 0; i < urls.length; i++) {
                        fetchComboResource(basePath + urls[i], countDownLatch, itemContents, isMemoryCache, i, fCacheRequest.isPreload());
                    }

                    // The boolean result of await is ignored; after 15 seconds any slot still
                    // empty makes the combo fail below.
                    countDownLatch.await(15, TimeUnit.SECONDS);

                    StringBuilder stringContent = new StringBuilder();
                    // One empty or missing part discards the whole body, so partial concatenations
                    // are never served or cached.
                    for (int i = 0; i < itemContents.length; i++) {
                        if (TextUtils.isEmpty(itemContents[i])) {
                            stringContent = null;
                            break;
                        }
                        stringContent.append(itemContents[i]);
                    }

                    if (stringContent != null) {
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        content = stringContent.toString().getBytes();
                        // Only complete bodies reach the memory cache; a later identical URL skips
                        // all part fetches.
                        comboCache.put(fCacheRequest.getUrl(), content);
                        // Parts found in the disk cache count as matches; downloaded parts count
                        // as misses and are listed by their relative names.
                        for (int i = 0; i < isMemoryCache.length; i++) {
                            if (isMemoryCache[i]) {
                                matchCount++;
                            } else {
                                missCount++;
                                comboMissedUrls.add(urls[i]);
                            }
                        }
                    }
                }
            } else {
                // Single, non-combo URL: one slot, one worker, and a shorter 5-second wait.
                String extension = FCacheUtil.getFileExtension(fCacheRequest.getUrl());
                mimeType = mimeTypes.get(extension);
                String[] itemContents = new String[1];
                boolean[] isMemoryCache = new boolean[1];
                CountDownLatch countDownLatch = new CountDownLatch(1);
                fetchComboResource(fCacheRequest.getUrl(), countDownLatch, itemContents, isMemoryCache, 0, fCacheRequest.isPreload());
                countDownLatch.await(5, TimeUnit.SECONDS);
                content = itemContents[0].getBytes();
                if(isMemoryCache[0]) {
                    matchCount++;
                } else {
                    missCount++;
                    comboMissedUrls.add(fCacheRequest.getUrl());
                }
            }

            // Null or empty content falls through to the null return.
            if (content != null && content.length > 0) {
                Map<String, String> headers = new HashMap<String, String>();
                // The wildcard CORS header lets cross-origin callers read the cached body.
                headers.put("access-control-allow-origin", "*");

                FCacheResourceResponse fCacheResourceResponse = new FCacheResourceResponse();
                fCacheResourceResponse.setInputStream(new ByteArrayInputStream(content));
                fCacheResourceResponse.setMimeType(mimeType);
                fCacheResourceResponse.setHeaders(headers);
                // Combo flag and counts are carried on the response for monitoring by the caller.
                fCacheResourceResponse.setCombo(true);
                fCacheResourceResponse.setComboMatchCount(matchCount);
                fCacheResourceResponse.setComboMissedCount(missCount);
                fCacheResourceResponse.setComboMissedUrls(comboMissedUrls);

                return fCacheResourceResponse;
            }
        } catch(Exception e) {
            // Interruption of the await and any other failure end here, giving null.
            FLog.errorWithException("loadComboResource", e.getMessage(), e);
        }

        return null;
    }

    /**
     * For WEEX requests this never returns a response. With a listener, it loads asynchronously
     * and reports onAppLoaded(null) and then onResourceLoaded. In every case it throws with the
     * URL so the caller stops waiting. Other sources load synchronously.
     */
    private FCacheResourceResponse loadComboOrFail(final FCacheRequest fCacheRequest, final OnLoadListener listener) throws ComoboDownloadException {
        if(fCacheRequest.getSource() == FCacheRequest.Source.WEEX) {
            if(listener != null) {
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        long startTime = System.currentTimeMillis();

                        // The listener receives onAppLoaded(null) before the load and then the
                        // response, which may be null.
                        listener.onAppLoaded(null);
                        FCacheResourceResponse localResponse = loadComboResource(fCacheRequest);
                        listener.onResourceLoaded(null, localResponse);

                        FLog.debugFormat("loadComboResource", "load_%s usetime:%d url: %s", localResponse != null ? "success" : "fail", System.currentTimeMillis() - startTime, fCacheRequest.getUrl());
                    }
                });
            }

            // Thrown even when no listener was given, so a WEEX combo request never gets a
            // synchronous answer.
            throw new ComoboDownloadException(fCacheRequest.getUrl());
        }

        return loadComboResource(fCacheRequest);
    }

    /**
     * Fills comboItemTexts[index] and isMemoryCache[index] from the disk cache, or from the
     * network unless this is a preload. Each task writes only its own index, so the shared arrays
     * need no locking.
     */
    private void fetchComboResource(final String url, final CountDownLatch countDownLatch, final String[] comboItemTexts, final boolean[] isMemoryCache, final int index, final boolean isPreload) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String text = null;
                DiskLruCache.Snapshot snapshot;
                try {
                    System.currentTimeMillis();
                    String key = getCacheKey(url);
                    // A disk hit sets the flag true; the flag therefore records a disk-cache hit.
                    if(diskCache != null && (snapshot = diskCache.get(key)) != null) {
                        text = FileUtil.readString(snapshot.getInputStream(0));
                        isMemoryCache[index] = true;
                    } else if(!isPreload){
                        // A preload that misses the disk cache leaves the slot empty, so a preload
                        // never downloads here.
                        text = fetchAndSave(url);
                        isMemoryCache[index] = false;
                    }
                    // Empty text leaves the slot null, which loadComboResource treats as a failed
                    // part.
                    if (!TextUtils.isEmpty(text)) {
                        comboItemTexts[index] = text;
                    }

                    // Counting down after the slot write means the thread returning from await
                    // sees the written values.
                    countDownLatch.countDown();
                } catch(Exception e){
                    FLog.errorWithException("loadComboResourceByUrl", e.getMessage(), e);
                } finally {
                    // The cache is flushed after every part so its journal stays current; flush
                    // errors are ignored.
                    if (diskCache != null) {
                        try {
                            diskCache.flush();
                        } catch (IOException e) {
                            // Ignore
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads from a package by type and then validates the MIME type against the URL. With no
     * extension, WEBVIEW accepts only text/html and other sources only application/javascript.
     * With an extension whose mapped type differs, the same fallback rule applies. Example:
     * "page.js" served as text/html is kept for WEBVIEW but rejected for WEEX with
     * FCACHE_LOAD_WEEX_FILE_EXT_ERROR. isRetry limits recursion to one extra level.
     */
    private  FCacheResourceResponse loadResource(final PackagesConfig.App appObj, final FCacheRequest fCacheRequest, OnLoadListener listener, boolean isRetry) throws LazyDownloadException {
        FCacheResourceResponse localFCacheResourceResponse = null;

        try {
            FLog.debugFormat("loadResource", "App：%s, url: %s", appObj.n, fCacheRequest.getUrl());
            // Types other than PACKAGE_APP and FILE_CACHE load nothing and go on to the download
            // branch.
            if (appObj.type == PackagesConfig.PackageType.PACKAGE_APP) {
                localFCacheResourceResponse = loadPackageResource(appObj, fCacheRequest, listener);
            }
            else if(appObj.type == PackagesConfig.PackageType.FILE_CACHE) {
                localFCacheResourceResponse = loadFileCacheResource(appObj, fCacheRequest, listener);
            }
            // A response whose type matches its extension's mapping skips both branches below and
            // is returned at the end.
            if(localFCacheResourceResponse != null) {
                String extension = FCacheUtil.getFileExtension(fCacheRequest.getUrl());
                if(TextUtils.isEmpty(extension)) {
                    if(fCacheRequest.getSource() == FCacheRequest.Source.WEBVIEW) {
                        if("text/html".equalsIgnoreCase(localFCacheResourceResponse.getMimeType())) {
                            return localFCacheResourceResponse;
                        } else {
                            FCacheError.ErrorType errorType = FCacheError.ErrorType.FCACHE_LOAD_WEBVIEW_NO_FILE_EXT_ERROR;
                            FLog.errorFormat("loadResource", errorType.errorMsg + "，当前%s, %s", fCacheRequest.getUrl(), localFCacheResourceResponse.getMimeType());
                            if (listener != null) listener.onError(errorType.errorCode, errorType.errorMsg);
                            return null;
                        }
                    } else {
                        if("application/javascript".equalsIgnoreCase(localFCacheResourceResponse.getMimeType())) {
                            return localFCacheResourceResponse;
                        } else {
                            FCacheError.ErrorType errorType = FCacheError.ErrorType.FCACHE_LOAD_WEEX_NO_FILE_EXT_ERROR;
                            FLog.errorFormat("loadResource",errorType.errorMsg  + "，当前%s, %s", fCacheRequest.getUrl(), localFCacheResourceResponse.getMimeType());
                            if (listener != null) listener.onError(errorType.errorCode, errorType.errorMsg);
                            return null;
                        }
                    }
                } else {
                    // An unlisted extension maps to null, so any typed response then goes through
                    // the source-specific fallback check.
                    String mimeType = mimeTypes.get(extension);
                    if(!TextUtils.equals(mimeType, localFCacheResourceResponse.getMimeType())) {
                        if(fCacheRequest.getSource() == FCacheRequest.Source.WEBVIEW) {
                            if("text/html".equalsIgnoreCase(localFCacheResourceResponse.getMimeType())) {
                                return localFCacheResourceResponse;
                            } else {
                                FCacheError.ErrorType errorType = FCacheError.ErrorType.FCACHE_LOAD_WEBVIEW_FILE_EXT_ERROR;
                                FLog.errorFormat("loadResource", errorType.errorMsg + "，当前%s, %s", fCacheRequest.getUrl(), localFCacheResourceResponse.getMimeType());
                                if (listener != null) listener.onError(errorType.errorCode, errorType.errorMsg);
                                return null;
                            }
                        } else {
                            if("application/javascript".equalsIgnoreCase(localFCacheResourceResponse.getMimeType())) {
                                return localFCacheResourceResponse;
                            } else {
                                FCacheError.ErrorType errorType = FCacheError.ErrorType.FCACHE_LOAD_WEEX_FILE_EXT_ERROR;
                                FLog.errorFormat("loadResource", errorType.errorMsg + "，当前%s, %s", fCacheRequest.getUrl(), localFCacheResourceResponse.getMimeType());
                                if (listener != null) listener.onError(errorType.errorCode, errorType.errorMsg);
                                return null;
                            }
                        }
                    }
                }
            } else if (!isRetry) {
                // Nothing was served on the first attempt. For apps flagged DOWNLOAD with loadType
                // up to SILENT, a background download starts and the request can still be served
                // from an older local copy.
                if(appObj.flag.status == PackagesConfig.Status.DOWNLOAD
                        && appObj.flag.loadType <= PackagesConfig.LoadType.SILENT) {
                    // 下载更新
                    downloadApp(appObj);

                    // 取最新版本尝试本地调用
                    if (appObj.flag.updateType <= PackagesConfig.UpdateType.OLD) {
                        // The highest version already on disk, or null if none exists.
                        String latestVersion = getLatestVersion(appObj.n, appObj.type);
                        if (!TextUtils.isEmpty(latestVersion)) {
                            // This changes the shared config entry, so later lookups of this app
                            // resolve to the local version until the config is reloaded.
                            appObj.v = latestVersion;
                            appObj.appMatch = null;
                            // The retry flag stops the retry from starting another download or
                            // retry.
                            return loadResource(appObj, fCacheRequest, listener, true);
                        }
                    }
                } else if(appObj.flag.status == PackagesConfig.Status.DOWNLOAD
                        && appObj.flag.loadType == PackagesConfig.LoadType.LAZY) {
                    // Lazy apps download on demand; checkLoadType true makes the download ignore
                    // the wifi-only setting.
                    final FCacheDownloadListener downloadListener = createDownloadListener(appObj, true);
                    // A null listener means the target version already exists or the status is not
                    // DOWNLOAD, so null is returned without throwing.
                    if(downloadListener != null) {
                        if(listener != null) {
                            final OnLoadListener loadListener = listener;
                            FLog.debug("startLazyDownload", "app: " + JSON.toJSONString(appObj));
                            // The caller learns the app before the download begins.
                            listener.onAppLoaded(appObj);
                            // On error the listener gets a null response; on finish the resource
                            // is loaded again with isRetry true and the listener gets the result.
                            DownloadManager.getInstance().startDownload(new LazyDownloadListener(downloadListener) {
                                @Override
                                public void onDownloadError(String name, int state, String errorMsg) {
                                    super.onDownloadError(name, state, errorMsg);
                                    if (loadListener != null) {
                                        FLog.debugFormat("lazyLoadResource", "load_fail url: %s", fCacheRequest.getUrl());
                                        loadListener.onResourceLoaded(appObj, null);
                                    }
                                }

                                @Override
                                public void onDownloadFinish(String downloadPath, String description) {
                                    super.onDownloadFinish(downloadPath, description);
                                    try {
                                        if (loadListener != null) {
                                            FCacheResourceResponse localResponse = loadResource(appObj, fCacheRequest, loadListener, true);
                                            FLog.debugFormat("lazyLoadResource", "load_%s url: %s", localResponse != null ? "success" : "fail", fCacheRequest.getUrl());
                                            loadListener.onResourceLoaded(appObj, localResponse);
                                        }
                                    } catch (LazyDownloadException e) {
                                        // Ignore
                                    }
                                }
                            });
                        }

                        // Thrown whether or not a listener exists, carrying the package URL so the
                        // caller knows a download is pending.
                        throw new LazyDownloadException(downloadListener.getUrl());
                    }
                }
            }
        } catch (LazyDownloadException e) {
            // Rethrown so the generic catch below does not swallow it and load() can propagate it.
            throw e;
        } catch (Exception e) {
            // Other failures, such as a file vanishing before it is opened, are logged, and
            // whatever response was assigned is returned.
            FLog.errorWithException("load_failed" ,e.getMessage(), e);
        }

        return localFCacheResourceResponse;
    }

    private FCacheResourceResponse loadPackageResource(PackagesConfig.App appObj, FCacheRequest fCacheRequest, OnLoadListener listener) throws FileNotFoundException {

        Uri uri = Uri.parse(fCacheRequest.getUrl());
        String realUrl = uri.getPath();

        // Keys in the file tree begin with "/", so a relative path gets one added.
        if(realUrl != null && !realUrl.startsWith("/")) {
            realUrl = "/" + realUrl;
        }
        String appName = appObj.n;
        String version = resolveAppVersion(appObj);

        File versionDir = new File(FCacheUtil.getCacheDir(), String.format("apps/%s/%s", appName, version));
        // A version directory that does not exist gives null with no error report.
        if (versionDir.exists()){
            File abcJsonFile = new File(versionDir, "abc.json");
            if(abcJsonFile.exists()){
                // Parsing is skipped while the index is still in the LRU cache; a changed abc.json
                // on disk is not reread until its entry is evicted.
                JSONObject jsonObject = jsonCache.get(abcJsonFile.getAbsolutePath());
                if(jsonObject == null){
                    jsonObject = JSON.parseObject(FileUtil.readFile(abcJsonFile.getAbsolutePath()));
                    jsonCache.put(abcJsonFile.getAbsolutePath(), jsonObject);
                }

                String cacheInfoVersion = jsonObject.getString("cacheInfoVersion");
                VersionCompare compare = new VersionCompare();
                // A missing cacheInfoVersion is treated as "0.0.1", which selects the legacy
                // "cache" tree.
                if (TextUtils.isEmpty(cacheInfoVersion)) {
                    cacheInfoVersion = "0.0.1";
                }

                // Indexes at 1.0.0 or later keep a separate tree per request source, keyed by the
                // source's value.
                JSONObject fileTree = jsonObject.getJSONObject(compare.greaterEquals(cacheInfoVersion, "1.0.0") ? fCacheRequest.getSource().getValue() : "cache");
                if (fileTree != null && fileTree.containsKey(realUrl)) {
                    Object object = fileTree.get(realUrl);
                    if (object instanceof String) {
                        String localFile = fileTree.getString(realUrl);
                        File localRealFile = new File(versionDir, localFile);

                        if(localRealFile.exists()) {
                            String extension = FCacheUtil.getFileExtension(localRealFile.getAbsolutePath());
                            FCacheResourceResponse fCacheResourceResponse = new FCacheResourceResponse();
                            // With ignoreCache the response carries type and file list but no
                            // stream, so no file is opened.
                            if (!fCacheRequest.isIgnoreCache()) {
                                fCacheResourceResponse.setInputStream(new FileInputStream(localRealFile));
                            }
                            String mimeType = mimeTypes.get(extension);
                            fCacheResourceResponse.setMimeType(mimeType);
                            // A single file is reported by its relative path, while the array case
                            // below reports absolute paths.
                            fCacheResourceResponse.onComboMissedUrls(Arrays.asList(localFile));

                            FLog.debugFormat("loadResourceByAppPackage", "n: %s, v: %s, url: %s",  appName, version,  fCacheRequest.getUrl());

                            return fCacheResourceResponse;
                        } else {
                            FLog.errorFormat("loadResource", "localRealFile not exist: %s", localRealFile.getAbsoluteFile());
                        }
                    } else if (object instanceof JSONArray) {
                        JSONArray fileTreeArray = (JSONArray) object;
                        String extension = null;
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        List<String> localFileList = new ArrayList<String>();

                        // Any missing part fails the whole response, so a partial concatenation is
                        // never returned.
                        for (int i = 0; i < fileTreeArray.size(); i++) {
                            String localFile = fileTreeArray.getString(i);
                            File localRealFile = new File(versionDir, localFile);

                            if(localRealFile.exists()) {
                                String localFileItem = localRealFile.getAbsolutePath();
                                localFileList.add(localFileItem);
                                // The MIME type is taken from the first part's extension alone.
                                if (i == 0) {
                                    extension = FCacheUtil.getFileExtension(localFileItem);
                                }

                                if (!fCacheRequest.isIgnoreCache()) {
                                    try {
                                        // Read errors return null instead of a truncated body.
                                        FileUtil.copy(new FileInputStream(localRealFile), byteArrayOutputStream);
                                    } catch (IOException e) {
                                        FLog.errorWithException("loadResource", "copy error", e);
                                        return null;
                                    }
                                }
                            } else {
                                FLog.errorFormat("loadResource", "localRealFile not exist: %s", localRealFile.getAbsoluteFile());
                                return null;
                            }
                        }

                        FCacheResourceResponse fCacheResourceResponse = new FCacheResourceResponse();
                        if (!fCacheRequest.isIgnoreCache()) {
                            fCacheResourceResponse.setInputStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
                        }
                        String mimeType = mimeTypes.get(extension);
                        fCacheResourceResponse.setMimeType(mimeType);
                        fCacheResourceResponse.onComboMissedUrls(localFileList);

                        FLog.debugFormat("loadResourceByAppPackage", "n: %s, v: %s, url: %s",  appName, version,  fCacheRequest.getUrl());

                        return fCacheResourceResponse;
                    }else{
                        // Reached when the key maps to something other than a string or an array.
                        FLog.errorFormat("loadResource", "abc.json value == null: %s", realUrl);
                    }
                }
            } else {
                // A version directory without abc.json cannot be indexed, so it is deleted and the
                // listener gets FCACHE_NOT_FOUND_ABCJSON_ERROR.
                FLog.error("loadResource", abcJsonFile.getAbsolutePath() + " not exist");
                FileUtil.deleteDir(versionDir);
                if (listener != null) listener.onError(FCacheError.ErrorType.FCACHE_NOT_FOUND_ABCJSON_ERROR.errorCode, FCacheError.ErrorType.FCACHE_NOT_FOUND_ABCJSON_ERROR.errorMsg);
            }
        }

        return null;
    }

    private FCacheResourceResponse loadFileCacheResource(PackagesConfig.App appObj, FCacheRequest fCacheRequest, OnLoadListener listener) throws FileNotFoundException {
        String realUrl = FCacheUtil.stripQuery(fCacheRequest.getUrl());
        String appName = appObj.n;
        String version = resolveAppVersion(appObj);

        File versionDir = new File(FCacheUtil.getCacheDir(), String.format("fcaches/%s/%s", appName, version));
        if (versionDir.exists()){
            File abcJsonFile = new File(versionDir, "abc.json");
            if(abcJsonFile.exists()){
                JSONObject jsonObject = jsonCache.get(abcJsonFile.getAbsolutePath());
                if(jsonObject == null){
                    jsonObject = JSON.parseObject(FileUtil.readFile(abcJsonFile.getAbsolutePath()));
                    // Map keys that start with "/" are rewritten without it, so they match urlKey,
                    // which never starts with "/". This is done once, before caching.
                    JSONObject jsonMap = jsonObject.getJSONObject("map");
                    if(jsonMap != null) {
                        JSONObject legacyMap = new JSONObject();
                        for(Iterator<String> iterator = jsonMap.keySet().iterator(); iterator.hasNext();) {
                            String key = iterator.next();
                            if(key.startsWith("/")) {
                                Object value = jsonMap.get(key);
                                String cleanKey = key.substring(1);
                                // Removing through the iterator avoids a
                                // ConcurrentModificationException; the rewritten entries are
                                // merged only after the loop.
                                iterator.remove();
                                legacyMap.put(cleanKey, value);
                            }
                        }
                        // If both "/a" and "a" exist, putAll lets the value from "/a" overwrite
                        // "a".
                        jsonMap.putAll(legacyMap);
                    }
                    jsonCache.put(abcJsonFile.getAbsolutePath(), jsonObject);
                }

                String prefix = jsonObject.getString("prefix");
                // The prefix may appear anywhere in the URL, so the scheme and host can come
                // before it; a URL without it gives null.
                int prefixPosition = realUrl.indexOf(prefix);
                if(prefixPosition < 0) {
                    return null;
                }

                String urlKey = realUrl.substring(prefixPosition + prefix.length());

                // Strips one leading slash, so the key is relative to versionDir and matches the
                // normalized map keys.
                if(urlKey.startsWith("/")) {
                    urlKey = urlKey.substring(1);
                }

                File localRealFile = new File(versionDir, urlKey);
                // Canonical comparison rejects keys such as "../x" that would resolve outside the
                // version directory.
                if (!isInsideDir(versionDir, localRealFile)) {
                    FLog.errorFormat("loadResourceByFileCache", "path outside package: %s", realUrl);
                    return null;
                }
                FCacheResourceResponse fCacheResourceResponse = null;

                // If the file does not exist, the response stays null.
                if(localRealFile.exists()) {
                    fCacheResourceResponse = new FCacheResourceResponse();
                    fCacheResourceResponse.setInputStream(new FileInputStream(localRealFile));
                    FLog.debugFormat("loadResourceByFileCache","n: %s, v: %s, url: %s",  appName, version,  realUrl);
                }

                JSONObject mapObject = jsonObject.getJSONObject("map");
                if(mapObject != null) {
                    JSONObject headerObject = mapObject.getJSONObject(urlKey);
                    if(headerObject != null) {
                        String contentType = headerObject.getString("content-type");
                        if(contentType != null) {
                            // "text/html; charset=utf-8" has "charset=" at index 11, which gives
                            // charset "utf-8" and type "text/html;" trimmed to "text/html". pos >
                            // 0 means a value that starts with "charset=" is kept whole as the
                            // type.
                            int pos = contentType.indexOf("charset=");
                            if(pos > 0){
                                String charset = contentType.substring(pos + 8).trim();
                                contentType = contentType.substring(0, pos).trim();
                                // A trailing ';' after the charset, as in "utf-8;", is removed.
                                if(charset.endsWith(";")){
                                    charset = charset.substring(0, charset.length() - 1);
                                }
                                if(contentType.endsWith(";")){
                                    contentType = contentType.substring(0, contentType.length() - 1);
                                }
                                fCacheResourceResponse.setMimeType(contentType);
                                fCacheResourceResponse.setEncoding(charset);
                            }else{
                                fCacheResourceResponse.setMimeType(contentType);
                            }
                        }

                        // Every map entry for the file, including content-type, is copied as a
                        // string header.
                        Map<String, String> headers = new HashMap<String, String>(headerObject.size());
                        for (String headerKey : headerObject.keySet()) {
                            headers.put(headerKey, headerObject.getString(headerKey));
                        }
                        fCacheResourceResponse.setHeaders(headers);
                    }
                }

                return fCacheResourceResponse;
            } else {
                // As with app packages, a version without abc.json is deleted and reported as
                // FCACHE_NOT_FOUND_ABCJSON_ERROR.
                FLog.error("loadResourceByFileCache", abcJsonFile.getAbsolutePath() + " not exist");
                FileUtil.deleteDir(versionDir);
                if (listener != null) listener.onError(FCacheError.ErrorType.FCACHE_NOT_FOUND_ABCJSON_ERROR.errorCode, FCacheError.ErrorType.FCACHE_NOT_FOUND_ABCJSON_ERROR.errorMsg);
            }
        }

        return null;
    }

    /**
     * Compares canonical paths, which resolves ".." and links. The trailing separator stops a
     * sibling such as ".../1.0.10" from passing as inside ".../1.0.1". Any IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Passing true makes the download ignore wifi-only; a null listener means there is nothing to
     * fetch.
     */
    private void downloadApp(PackagesConfig.App app) {
        final FCacheDownloadListener downloadListener = createDownloadListener(app, true);
        if(downloadListener != null) {
            DownloadManager.getInstance().startDownload(downloadListener);
        }
    }

    /**
     * Prefetches module assets into the disk cache. A CDN key starting with "//" gets the "https:"
     * scheme; other keys get the fixed base prefix. Assets with status REMOVE are evicted. Others
     * with loadType up to STARTED, an allowed network and no cached copy are downloaded in
     * descending priority on the downloader executor.
     */
    private void checkModules() {
        try {
            List<Pair<String, Integer>> moduleUrls = new ArrayList<Pair<String, Integer>>();
            ModulesConfig config = configManager.getModulesConfig();
            if(config == null || config.modules == null) {
                return;
            }
            for(String cdn : config.modules.keySet()) {
                String path = "https://cdn.example/";
                if (cdn.startsWith("//")) {
                    path = "https:";
                }
                path += cdn;
                ModulesConfig.Module module = config.modules.get(cdn);
                // Each asset name is appended directly to the CDN path to form its URL.
                for(String assets : module.assets) {
                    String url = path + assets;
                    if(module.status == PackagesConfig.Status.REMOVE) {
                        removeModules(url);
                        continue;
                    }

                    if(module.loadType <= PackagesConfig.LoadType.STARTED
                            && isNetAllowed(module.updateNet)
                            && !isComboResourceExist(url)) {
                        moduleUrls.add(new Pair<String, Integer>(url, module.priority));
                    }
                }
            }

            // sort by priority
            Collections.sort(moduleUrls, new Comparator<Pair<String, Integer>>() {
                @Override
                public int compare(Pair<String, Integer> o1, Pair<String, Integer> o2) {
                    // Returning 1 when o1 has the lower priority puts higher priorities first; for
                    // example, 5 is fetched before 1.
                    if(o1.second < o2.second) {
                        return 1;
                    } else if(o1.second == o2.second){
                        return 0;
                    }
                    return -1;
                }
            });

            for(Pair<String, Integer> item : moduleUrls) {
                final String url = item.first;
                FCacheDownloader.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The fetched text is discarded here; only the disk-cache entry written by
                        // fetchAndSave matters.
                        fetchAndSave(url);
                    }
                });
            }
        } catch (Throwable e) {
            FLog.errorWithException("checkModules", e.getMessage(), e);
        }
    }


    /**
     * Queues downloads for apps with loadType BUILT_IN or STARTED. Passing false lets the
     * wifi-only setting apply. Listeners are sorted by their own ordering before starting.
     */
    private void checkPackages() {
        try {
            List<FCacheDownloadListener> downloadListeners = new ArrayList<FCacheDownloadListener>();
            PackagesConfig config = configManager.getPackagesConfig();
            if(config != null && config.apps != null) {
                for (PackagesConfig.App app : config.apps) {
                    if(app.flag.loadType == PackagesConfig.LoadType.BUILT_IN
                            || app.flag.loadType == PackagesConfig.LoadType.STARTED) {
                        FCacheDownloadListener listener = createDownloadListener(app, false);
                        if(listener != null) {
                            downloadListeners.add(listener);
                        }
                    }
                }
            }

            // sort by priority
            Collections.sort(downloadListeners);


            for(FCacheDownloadListener listener : downloadListeners) {
                // Set only when at least one download starts; checkAll reads it afterwards.
                packagesChecked = true;
                DownloadManager.getInstance().startDownload(listener);
            }
        } catch (Throwable e) {
            FLog.errorWithException("checkPackages", e.getMessage(), e);
        }
    }


    /**
     * Only ever set to true in this class, so once a download has started it stays true for this
     * instance.
     */
    private boolean packagesChecked = false;

    private boolean isNetAllowed(String updateNet) {
        // Only the value "wifi" restricts downloads; null or any other value allows every network.
        return !"wifi".equals(updateNet) || FCacheUtil.isWifi(StaticContext.getContext());
    }

    private String getCacheKey(String url) {
        // drop the trailing query, unless it belongs to a combo "??" url
        int pos = url.lastIndexOf("?");
        // In "h/??a.js,b.js" the last '?' follows another '?', so the part list is kept; in
        // "h/??a.js,b.js?t=1" the trailing "?t=1" is dropped.
        if(pos > 0 && url.charAt(pos - 1) != '?') {
            url = url.substring(0, pos);
        }

        // strip protocol
        pos = url.indexOf("//");
        // Keeps the text from "//" on; a URL that already starts with "//" is left unchanged.
        if(pos > 0) {
            url = url.substring(pos, url.length());
        }

        return SignWorker.hash(url).toLowerCase();
    }

    /**
     * Describes a path as JSON: every node has "name", and directories also get a "subdir" array
     * built recursively. A path that does not exist or cannot be listed yields only its name or an
     * empty array.
     */
    private static JSONObject buildFileTree(File file) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", file.getName());
        File[] files;
        if (file.isDirectory()) {
            JSONArray jsonArray = new JSONArray();
            if((files = file.listFiles()) != null) {
                for (int i = 0; i < files.length; i++) {
                    JSONObject subObject = buildFileTree(files[i]);
                    jsonArray.add(subObject);
                }
            }
            jsonObject.put("subdir", jsonArray);
        }
        return jsonObject;
    }

    /**
     * Returns the highest subdirectory name under apps/<name> or fcaches/<name> according to
     * VersionCompare, skipping plain files. Any type other than PACKAGE_APP maps to fcaches. Gives
     * null when the directory is absent or holds no subdirectory.
     */
    public static String getLatestVersion(String appName, int type) {
        String typeDir = type == PackagesConfig.PackageType.PACKAGE_APP ? "apps" : "fcaches";
        File appDir = new File(FCacheUtil.getCacheDir(), String.format("%s/%s", typeDir, appName));
        File[] versionDirs;
        String localVersion = null;
        VersionCompare compare = new VersionCompare();
        if((versionDirs = appDir.listFiles()) != null) {
            for (int i = 0; i < versionDirs.length; i++) {
                File version = versionDirs[i];
                if(version.isFile()) {
                    continue;
                }

                if(localVersion == null) {
                    localVersion = version.getName();
                } else if (compare.less(localVersion, version.getName())){
                    localVersion = version.getName();
                }
            }

        }

        return localVersion;
    }

    /**
     * Returns the file tree of one version directory, using the same type-to-directory rule as
     * getLatestVersion.
     */
    public static JSONObject getPackageTree(String appName, String version, int type) {
        String typeDir = type == PackagesConfig.PackageType.PACKAGE_APP ? "apps" : "fcaches";
        File versionDir = new File(FCacheUtil.getCacheDir(), String.format("%s/%s/%s", typeDir, appName, version));
        return buildFileTree(versionDir);
    }

    private boolean isModUrl(String url) {
        // Requires the marker after the first character, as it is in any query string.
        return url != null && url.indexOf("_fli_mod=true") > 0;
    }

    private boolean isForceOnline(FCacheRequest fCacheRequest) {
        // A page can force a network load on its own URL or on all of its subresources through its
        // referer; either flag being true skips local loading.
        boolean online = FCacheUtil.getBooleanQueryParameter(fCacheRequest.getUrl(), "_fli_online", false);
        boolean onlineReferer = FCacheUtil.getBooleanQueryParameter(fCacheRequest.getReferer(), "_fli_online", false);
        return online || onlineReferer;
    }

    public boolean isDownloading(PackagesConfig.App app) {
        // Only apps with loadType SILENT or higher can be reported as downloading; others give
        // false.
        if(app != null && app.flag != null && app.flag.loadType >= PackagesConfig.LoadType.SILENT) {
            FCacheDownloadListener downloadListener = createDownloadListener(app, true);
            if(downloadListener != null) {
                String url = downloadListener.getUrl();
                return DownloadManager.getInstance().isDownloading(url);
            }
        }

        return false;
    }

    /**
     * Chooses a patch or a full-package download for the version the app needs. Returns null when
     * that version already exists or the status is not DOWNLOAD. Example: local 1.0.2, minv 1.0.0
     * and target 1.1.0 give a patch from 1.0.2; local 0.9.0 gives a full package.
     */
    public FCacheDownloadListener createDownloadListener(PackagesConfig.App app, boolean checkLoadType) {
        // Wifi-only applies only to background checks (checkLoadType false); on-demand downloads
        // ignore it.
        final boolean wifiOnly = app.flag != null
                && TextUtils.equals("wifi", app.flag.updateNet)
                && !checkLoadType;
        // Missing flags default to priority 10 and status 0.
        int priority = app.flag != null ? app.flag.priority : 10;
        int status = app.flag != null ? app.flag.status : 0;

        String appName = app.n;
        String version = app.v;
        String minVersion = app.minv;
        String md5 = app.md5;
        int type = app.type;
        String localVersion = getLatestVersion(appName, type);

        // A matching appMatch entry replaces the target version, minimum version and md5 together.
        if(app.appMatch != null && isVersionInRange(app.appMatch.appv)) {
            version = app.appMatch.v;
            minVersion = app.appMatch.minv;
            md5 = app.appMatch.md5;
        }

        if(!isPackageExists(appName, version, app.type) && status == PackagesConfig.Status.DOWNLOAD) {
            String baseUrl = configManager.getMasterConfig().t;
            VersionCompare versionCompare = new VersionCompare();
            // A patch needs a local version that is at least minVersion and below the target;
            // otherwise the full package is fetched.
            if (localVersion != null && versionCompare.greaterEquals(localVersion, minVersion) && versionCompare.less(localVersion, version)) {
                return new PatchDownloadListener(baseUrl, appName, localVersion, version, wifiOnly, priority, md5, type);
            } else {

                return new PackageDownloadListener(baseUrl, appName, localVersion, version, wifiOnly, priority, md5, type);
            }
        }

        return null;
    }

    /**
     * Prunes the apps and fcaches directories. App directories whose names are absent from the
     * config are removed entirely. For the others only the resolved version is kept, or the newest
     * local one if it is absent, and every other version directory and its sibling .zip is
     * deleted. Example: config 1.2.0 with 1.0.0 and 1.1.0 on disk keeps 1.1.0.
     */
    public void removeInvalidPackages() {
        try {
            PackagesConfig config = configManager.getPackagesConfig();

            String[] types = new String[]{"apps", "fcaches"};
            for(String type : types) {
                File typeDir = new File(FCacheUtil.getCacheDir(), type);
                File[] appDirs = typeDir.listFiles();

                for (int i = 0; appDirs != null && i < appDirs.length; i++) {
                    File appDir = appDirs[i];

                    if (appDir.isDirectory()) {
                        String appName = appDir.getName();
                        String version = null;

                        // Apps are matched by name only, and the loop does not stop early, so the
                        // last config entry with a given name wins.
                        if (config.apps != null) {
                            for (PackagesConfig.App app : config.apps) {
                                if (TextUtils.equals(appName, app.n)) {
                                    version = resolveAppVersion(app);
                                }
                            }
                        }

                        // remove invalid app
                        if(version == null) {
                            FLog.debug("removeInvalidPackages", "应用不在总控，全版本删除：" + appDir);
                            FileUtil.deleteDir(appDir);
                        } else {
                            // 版本错误
                            File validVersionDir = new File(appDir, version);
                            if(!validVersionDir.exists()) {
                                int pkgType = type.equals("apps") ? PackagesConfig.PackageType.PACKAGE_APP : PackagesConfig.PackageType.FILE_CACHE;
                                version = getLatestVersion(appName, pkgType);
                            }

                            // remove outdated version
                            File[] versionDirs = appDir.listFiles();
                            if(version != null && versionDirs != null) {
                                for (int j = 0; j < versionDirs.length; j++) {
                                    File versionDir = versionDirs[j];
                                    if (versionDir.isDirectory() && !TextUtils.equals(versionDir.getName(), version)) {
                                        FileUtil.deleteDir(versionDir);
                                        FileUtil.deleteFile(versionDir.getAbsolutePath() + ".zip");
                                        FLog.debug("removeInvalidPackages", "版本过期，删除：" + versionDir);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure stops the pruning and is only logged.
            FLog.error("removeInvalidPackages", e.getMessage());
        }
    }



    /**
     * Deletes one module's cached part, using the same key rule as fetchAndSave, and flushes the
     * journal at once.
     */
    public void removeModules(String url) {
        try {
            if(diskCache != null) {
                String key = getCacheKey(url);
                diskCache.remove(key);

                diskCache.flush();
            }
        } catch (Exception e) {
            FLog.errorWithException("removeModules", url, e);
        }
    }

    /**
     * load resource from local packages, cdn, download package
     */
    @Override
    public FCacheResourceResponse load(FCacheRequest fCacheRequest, OnLoadListener listener) throws LazyDownloadException {
        // The request goes through these steps: skip-host or forced-online requests return null;
        // the referer's app is tried, then the URL's own app; module URLs fall back to combo
        // loading; the outcome is tracked; and the listener is told the final app and response.
        FCacheResourceResponse fCacheResourceResponse = null;

        if(fCacheRequest == null) {
            return null;
        }

        try {
            if(FCacheConfig.getInstance().isSkipHost(fCacheRequest.getUrl())){
                FLog.debugFormat("loadResource", "skip url: %s", fCacheRequest.getUrl());
                return null;
            }

            if(isForceOnline(fCacheRequest)) {
                FLog.debugFormat("loadResource", "forceOnline url: %s", fCacheRequest.getUrl());
                return null;
            }

            // app
            PackagesConfig.App app = null;
            if (!TextUtils.isEmpty(fCacheRequest.getReferer())) {
                // The referer goes first so that a page's subresources resolve against the page's
                // own package.
                app = findAppByUrl(fCacheRequest.getReferer());
                if (app != null) {
                    fCacheResourceResponse = loadResource(app, fCacheRequest, listener, false);
                }
            }

            // Also runs when the referer's app exists but could not serve this URL.
            if (fCacheResourceResponse == null) {
                app = findAppByUrl(fCacheRequest.getUrl());
                if (app != null) {
                    fCacheResourceResponse = loadResource(app, fCacheRequest, listener, false);
                }
            }

            // module
            boolean isModUrl = isModUrl(fCacheRequest.getUrl());
            if(fCacheResourceResponse == null && isModUrl) {
                fCacheResourceResponse = loadComboOrFail(fCacheRequest, listener);
                // Module loads are tracked with no package name, version or result code.
                MonitorUtil.trackResourceLoad(fCacheResourceResponse != null, fCacheRequest, null, null, null, configManager.getMasterConfig().t);
            }

            // skip tracking when nothing was loaded and no app matched or the app is downloading
            if(!isModUrl) {
                // A miss is not tracked when no app matched or its package is still downloading.
                if(fCacheResourceResponse == null && (app == null || isDownloading(app))) {
                    FLog.debugFormat("loadResource", "skip track res_load: %s", fCacheRequest.getUrl());
                } else if(app != null) {
                    String domainName = app.n;
                    String version = resolveAppVersion(app);
                    String result = "0";
                    if(fCacheResourceResponse != null) {
                        fCacheResourceResponse.setCachePackageName(domainName);
                        fCacheResourceResponse.setCachePackageVersion(version);
                    } else {
                        boolean isCachedWithoutMatch = isPackageExists(domainName, version, app.type);
                        // "0" means served, "2" means the package exists but did not serve this
                        // URL, and "1" means the package is absent.
                        result = isCachedWithoutMatch ? "2" : "1";
                    }

                    MonitorUtil.trackResourceLoad(fCacheResourceResponse != null, fCacheRequest, domainName, version, result, configManager.getMasterConfig().t);
                }
            }

            if(listener != null) {
                // The listener may already have received onError from loadResource; it still gets
                // this final call, possibly with a null response.
                listener.onResourceLoaded(app, fCacheResourceResponse);
            }
        } catch (LazyDownloadException e) {
            // Propagated to the caller without calling onResourceLoaded; the lazy listener reports
            // later.
            throw e;
        } catch (Throwable e) {
            // Other failures are logged with the request as JSON and reported to the listener as
            // error "-1".
            FLog.errorWithException("load", JSON.toJSONString(fCacheRequest), e);
            if(listener != null) {
                listener.onError("-1", e.getMessage());
            }
        }

        return fCacheResourceResponse;
    }

    public String findAppName(PrefixesConfig prefixesConfig, String url){
        if(prefixesConfig != null && prefixesConfig.rules != null && url != null) {
            String prefix = null;
            for (String key : prefixesConfig.rules.keySet()) {
                if(url.indexOf(key) > 0) {
                    if(prefix == null) {
                        prefix = key;
                    } else if(key.length() > prefix.length()) {
                        prefix = key;
                    }
                }
            }
            if (prefix != null) {
                // The postfix starts after the first occurrence of the chosen prefix.
                String postfix = url.substring(url.indexOf(prefix) + prefix.length());
                Map<String, String> postfixs = prefixesConfig.rules.get(prefix);
                if (postfixs.containsKey(postfix)) {
                    return postfixs.get(postfix);
                } else {
                    String localFile = null;
                    for (String key : postfixs.keySet()) {
                        // An empty sub-key matches every postfix, so it acts as a default when
                        // nothing longer matches.
                        if (postfix.startsWith(key)) {
                            if(localFile == null) {
                                localFile = key;
                            } else if(key.length() > localFile.length()) {
                                localFile = key;
                            }
                        }
                    }
                    if (localFile != null) {
                        return postfixs.get(localFile);
                    }
                }
            }
        }
        return null;
    }

    public void checkAll() {
        // Runs only in the main process, so secondary processes never start downloads.
        if (!AndroidUtil.isMainProcess(StaticContext.getContext())) return;
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The class lock makes overlapping checkAll runs take turns instead of starting
                // duplicate downloads.
                synchronized (PackageManager.class) {
                    FLog.debug("downloadApp", "run");
                    checkPackages();
                    checkModules();
                    // When no package download was started, the full task is reported finished at
                    // once.
                    if (!packagesChecked && FCache.getConfigManager().getMasterConfig() != null) {
                        MonitorUtil.finishFullTask(FCache.getConfigManager().getMasterConfig().t);
                    }
                }
            }
        });
    }


    /**
     * Downloads a URL as text and stores it in the disk cache under getCacheKey(url). Returns the
     * text, or null on any download or write failure. If the cache is unavailable or edit returns
     * null, the text is still returned but not stored.
     */
    public String fetchAndSave(String url) {
        String result = null;
        DiskLruCache.Editor editor = null;
        try {
            result = FileUtil.readString(FCacheUtil.download(StaticContext.getContext(), url));
            if (diskCache != null) {
                String key = getCacheKey(url);
                editor = diskCache.edit(key);
                if (editor != null) {
                    OutputStream outputStream = editor.newOutputStream(0);
                    // Written with the platform default charset, matching how fetchComboResource
                    // reads it back as a string.
                    outputStream.write(result.getBytes());
                    outputStream.close();
                    editor.commit();
                }
            }
        } catch (DownloadException e) {
            FLog.warn("fetchAndSaveComboResource", "下载失败：" + e.getMessage());
            result = null;
        } catch (Exception e) {
            FLog.errorWithException("fetchAndSaveComboResource", e.getMessage(), e);
            result = null;
        } finally {
            if (editor != null) {
                // After a successful commit this does nothing; after a failed write it releases
                // the editor so the key can be edited again.
                editor.abortUnlessCommitted();
            }
        }

        return result;
    }

    public PackagesConfig.App findAppByUrl(String url) {
        // The query is removed before prefix matching, so postfix keys never include query
        // strings.
        url = FCacheUtil.stripQuery(url);
        String appName = findAppName(configManager.getPrefixesConfig(), url);

        if(configManager.getPackagesConfig().apps != null) {
            for (PackagesConfig.App app : configManager.getPackagesConfig().apps) {
                // The first app with the resolved name wins; a null name matches no app, because
                // equals(null) is false.
                if (app.n.equals(appName)) {
                    return app;
                }
            }
        }

        return null;
    }

    public boolean isComboResourceExist(String url) {
        try {
            // Uses the same key rule as fetchAndSave, so checkModules skips assets that are
            // already cached.
            String key = getCacheKey(url);

            if(diskCache != null) {
                DiskLruCache.Snapshot snapshot = diskCache.get(key);
                if (snapshot != null) {
                    // The snapshot is closed at once because only its existence matters.
                    snapshot.close();
                    return true;
                }
            }
        } catch (Exception e) {
            FLog.errorWithException("isComboResourceExist", e.getMessage(), e);
        }

        return false;
    }
}
