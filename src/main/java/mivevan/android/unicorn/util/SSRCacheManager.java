/*
 * Prefetches server-rendered HTML pages listed in the "ssr_preload_config" config and keeps each
 * as a file under the app cache directory's "ssr" folder, then hands a file back by URL.
 * preloadAll posts the work to a background handler thread. That work reads the config array,
 * collects the keys of web pages already open in the activity stack, and passes each entry to
 * download. download skips open pages, deletes files outside the entry's time window, keeps fresh
 * files, and otherwise fetches the page through saveSsrHtml. getCachedSsr reads a file only when
 * the URL's key matches a config entry that is inside its time window. Login and logout wipe every
 * file, because pages are fetched with the user's cookies; logout, config updates and
 * removeSsrCache also start a new preload.
 */
package mivevan.android.unicorn.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.CookieManager;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.configcenter.ConfigUpdateCallback;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.login.Login;
import mivevan.android.login.LoginListener;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.network.util.ANetworkConverter;

public class SSRCacheManager {
    /**
     * Created lazily by getInstance, which also starts the background thread and registers the
     * listeners.
     */
    private static SSRCacheManager instance;

    /**
     * Bound to the single "ssr-preload" thread, so preloads and the deferred deletes run one at a
     * time, in the order they were posted.
     */
    private Handler handler;
    private Login login;
    private LoginListener loginListener;

    /**
     * Fills the caller's map with client headers. The location header is added only when a cached
     * location exists, as a JSON object whose three values are all strings.
     */
    public static void addClientInfo(Context context, java.util.Map<String,String> headers) {
        LocationVO location = LocationManager.getInstance().getCachedLocation();

        if (location != null) {
            String cityCode = location.getCityCode();
            String longitude = String.valueOf(location.getLongitude());
            String latitude = String.valueOf(location.getLatitude());
            JSONObject locationInfo = new JSONObject();
            locationInfo.put("cityCode", cityCode);
            locationInfo.put("longitude", longitude);
            locationInfo.put("latitude", latitude);

            headers.put("s-location-info", locationInfo.toJSONString());
        }

        // sizes are sent in dp (pixels divided by density)
        headers.put("s-navbar-height", String.valueOf((int)(StatusBarUtils.getStatusBarHeight(context) / UiUtils.getDensity(context))));
        // A 1080-pixel-wide screen at density 3.0 sends "360"; the int cast drops any fraction.
        headers.put("s-window-width", String.valueOf((int)(UiUtils.getScreenWidth(context) / UiUtils.getDensity(context))));
    }

    /**
     * Runs once, from getInstance. Preload work is posted to a handler on a background thread, so
     * it runs off the main thread.
     */
    private SSRCacheManager() {
        HandlerThread preloadThread = new HandlerThread("ssr-preload");
        preloadThread.start();
        this.handler = new Handler(preloadThread.getLooper());
        // onLogin only clears the files, and nothing is fetched until the next preload. onLogout
        // clears the files and refetches at once.
        this.loginListener = new LoginListener() {
            @Override
            public void onLogin() {
                clearSsrCache();
            }

            @Override
            public void onLogout() {
                clearSsrCache();
                preloadAll();
            }

            @Override
            public void onError(String s) {

            }
        };
        this.login = UniApi.getLogin();

        // Any update to this key starts a full preload, whatever data it carries.
        UniApi.getConfigCenter().addConfigUpdateListener("zenvelix_unicorn", "ssr_preload_config", "",
                new ConfigUpdateCallback() {
                    @Override
                    public void onUpdate(String data) {
                        preloadAll();
                    }
                });
        // Must come after login is assigned, or the listener would never be added.
        registerLoginListener();
    }

    /**
     * True only when both times are present, both parse, and the current time lies in [start,
     * finish). The start instant counts as inside and the finish instant as outside. A missing
     * field or a parse error gives false.
     */
    private boolean isInPreloadPeriod(JSONObject item) {
        try {
            String startTime = item.getString("start_time");
            String finishTime = item.getString("finish_time");
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(finishTime)) {
                // The pattern is parsed in the device's default time zone, and a new formatter is
                // made on each call.
                Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime);
                Date finish = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(finishTime);

                long current = System.currentTimeMillis();
                if (current >= start.getTime() && current < finish.getTime()) return true;
            }
        } catch (Throwable e) {
            LogHelper.errorWithThrowable("checkPreload", e.getMessage(), e);
        }
        LogHelper.warn("preSSR", "\u4E0D\u5728\u6D3B\u52A8\u65F6\u95F4\u5185");
        return false;
    }

    /**
     * A missing file counts as expired. Otherwise the file expires cache_duration minutes after
     * its last write, so 30 minutes expires it 1,800,000 ms after lastModified. A missing
     * cache_duration reads as 0, so an existing file is then always refetched.
     */
    private boolean isCacheExpired(JSONObject item, String cacheKey) {
        int minutes = item.getIntValue("cache_duration");
        File file = getSsrCacheFile(cacheKey);
        if (!file.exists()) return true;
        long expire = file.lastModified() + minutes * 60 * 1000;
        return expire < System.currentTimeMillis();
    }

    /**
     * The checks run in a fixed order: open page, then time window, then freshness. Only an entry
     * that passes all three is fetched.
     */
    private void download(JSONObject item, List<String> pageStack) {
        String url = item.getString("url");
        // The placeholder is replaced only when it follows an '&' and is not at the very start of
        // the string.
        if (url.indexOf("&ttid=$ttid") > 0) {
            String ttid = UniApi.getEnvironment().getTtid();
            url = url.replace("&ttid=$ttid", "&ttid=" + ttid);
        }
        // The key is built from the rewritten URL, so it must match the form used for the
        // page-stack keys.
        if (!url.contains("_fli_online=true")) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("_fli_online", "true").toString();
        }
        String cacheKey = CacheKeyHelper.buildSignedPreloadKey(url);

        // An entry whose page is open right now is left alone. Its file is neither deleted nor
        // refreshed.
        if (pageStack.contains(cacheKey)) {
            LogHelper.debug("preSSR", "downloadSsr \u5DF1\u5B58\u5728\u9875\u9762\u6808\u4E2D\uFF0C" + url);
            return;
        }

        if (!isInPreloadPeriod(item)) {
            LogHelper.debug("preSSR", "downloadSsr \u4E0D\u5728\u6D3B\u52A8\u65F6\u95F4\u5185\uFF0C" + item.toJSONString());
            // 不在活动时间内，删除文件
            File file = getSsrCacheFile(cacheKey);
            // Deleting a file that does not exist just returns false.
            file.delete();
            return;
        }
        if (!isCacheExpired(item, cacheKey)) {
            LogHelper.debug("preSSR", "downloadSsr \u5DF1\u7F13\u5B58\uFF0C" + url);
            return;
        }
        // 已过期，下载
        saveSsrHtml(cacheKey, url);
    }

    /**
     * The fetch happens before any file is touched, so a failed or empty response keeps the old
     * file in place.
     */
    private void saveSsrHtml(String cacheKey, String url) {
        // When called from download the URL already carries the flag, so this does nothing.
        if (!url.contains("_fli_online=true")) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("_fli_online", "true").toString();
        }
        String text = fetchSsrHtml(StaticContext.getContext(), url);

        if (!TextUtils.isEmpty(text)) {
            // 下载成功
            File ssr = new File(StaticContext.getContext().getCacheDir(), "ssr");
            // The folder is created lazily, since clearSsrCache removes it.
            if (!ssr.exists()) {
                ssr.mkdirs();
            }
            File file = getSsrCacheFile(cacheKey);
            if (file.exists()) {
                LogHelper.debugFormat("preSSR", "\u5220\u9664\u8FC7\u671F\u7F13\u5B58\u6587\u4EF6 key=%s, %s", file.getAbsolutePath(), url);
                file.delete();
            }

            // getBytes uses the platform default charset.
            if (FileUtil.writeBytesToFile(text.getBytes(), file)) {
                LogHelper.debugFormat("preSSR", "downloadSsrHtml key=%s, %s", cacheKey, url);
            } else {
                // A failed write leaves no partial file, so the next preload finds no file and
                // fetches again.
                file.delete();
                LogHelper.warnFormat("preSSR", "downloadSsrHtml error key=%s, %s", cacheKey, url);
            }
        }
    }

    /**
     * Only builds the path and creates nothing. Key "abc" maps to <cacheDir>/ssr/abc.html.
     */
    private File getSsrCacheFile(String cacheKey) {
        File ssr = new File(StaticContext.getContext().getCacheDir(), "ssr");
        return new File(ssr, cacheKey + ".html");
    }

    public static SSRCacheManager getInstance() {
        if (instance == null) {
            instance = new SSRCacheManager();
        }
        return instance;
    }

    /**
     * Sends a blocking GET on the calling thread, with a 16 s connect timeout and an 8 s read
     * timeout. It returns the body only for status 200; any other status or an exception gives
     * null.
     */
    private String fetchSsrHtml(Context context, String url) {
        try {
            LogHelper.debug("getSsrHtml", "url: " + url);
            Network network = new DegradableNetwork(context);
            Request request = new RequestImpl(url);
            request.setFollowRedirects(true);
            request.setConnectTimeout(16000);
            request.setReadTimeout(8000);
            request.setCharset("UTF-8");
            java.util.Map<String,String> headers = new HashMap<>();
            addClientInfo(context, headers);
            headers.put("user-agent", H5Utils.buildUserAgent(context, WebSettings.getDefaultUserAgent(context)));
            // The cookie sync manager is created before the WebView cookie store is read.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            // The WebView cookies for this URL go in a custom header. The network layer's own
            // cookie handling is turned off below.
            headers.put("s-cookie", cookieManager.getCookie(url));
            request.setMethod(MethodEnum.GET.getMethod());
            request.setHeaders(ANetworkConverter.toHeaderList(headers));
            request.setCookieEnabled(false);
            Response response = network.syncSend(request,context);
            if (response.getStatusCode() == 200) {
                byte[] byteData = response.getBytedata();
                // The bytes are decoded with the platform default charset, not the UTF-8 set on
                // the request.
                return new String(byteData);
            }
        } catch (Exception e) {
            LogHelper.errorWithThrowable("preSSR", e.getMessage(), e);
        }
        return null;
    }

    /**
     * Posted to the background handler. An empty or unparsable config does nothing. An exception
     * stops the remaining entries.
     */
    public void preloadAll() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    String json = ConfigHelper.getConfigString("ssr_preload_config", "");
                    if (TextUtils.isEmpty(json)) return;
                    JSONArray configs = JSON.parseArray(json);
                    if (configs == null) {
                        LogHelper.debug("preSSR", "ssr parse to json array error");
                        return;
                    }
                    // Collects the keys of web pages currently open, so that download can skip
                    // them.
                    List<String> pageStack = new ArrayList<>();
                    for (Activity activity : RunningPageStack.getPageStack()) {
                        Uri uri = activity.getIntent().getData();
                        // Only activities opened through the app scheme's webview authorities
                        // count. Each one's "url" extra is keyed with the same helper as the
                        // config entries.
                        if (uri != null && "zenvelix".equals(uri.getScheme()) &&
                                StringUtils.equalsAny(uri.getAuthority(), "act_webview", "webview")) {
                            pageStack.add(CacheKeyHelper.buildSignedPreloadKey(
                                    activity.getIntent().getStringExtra("url")));
                        }
                    }
                    // Entries are handled one after another, and each fetch blocks this thread
                    // until it finishes.
                    for (int i = 0; i < configs.size(); i++) {
                        JSONObject item = configs.getJSONObject(i);
                        download(item, pageStack);
                    }
                } catch (Exception e) {
                    LogHelper.errorWithThrowable("preSSR", e.getMessage(), e);
                }
            }
        };
        handler.post(r);
    }

    /**
     * Deletes top-level files only. saveSsrHtml recreates the directory on the next write. A
     * preload already running on the background thread may still write a page fetched with the old
     * cookies, so the files are deleted again on that thread once it is done.
     */
    public void clearSsrCache() {
        deleteSsrFiles();
        handler.post(new Runnable() {
            @Override
            public void run() {
                deleteSsrFiles();
            }
        });
    }

    /**
     * Runs both on the caller's thread and on the preload thread.
     */
    private void deleteSsrFiles() {
        File ssr = new File(StaticContext.getContext().getCacheDir(), "ssr");
        // a directory can only be deleted once it is empty
        File[] files = ssr.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        // Succeeds only if the listing emptied the folder.
        ssr.delete();
    }

    /**
     * Returns the stored HTML only when the URL's key equals the key of a config entry's "url" and
     * that entry is in its time window. Otherwise it returns null, and an error while reading or
     * parsing also gives null.
     */
    public String getCachedSsr(String url) {
        try {
            String cacheKey = CacheKeyHelper.buildSignedPreloadKey(url);
            String json = ConfigHelper.getConfigString("ssr_preload_config", "");
            if (!TextUtils.isEmpty(json)) {
                // A config that does not parse to an array ends in the catch below and returns
                // null.
                JSONArray configs = JSON.parseArray(json);
                for (int i = 0; i < configs.size(); i++) {
                    JSONObject item = configs.getJSONObject(i);
                    if (TextUtils.equals(cacheKey, CacheKeyHelper.buildSignedPreloadKey(item.getString("url")))
                            && isInPreloadPeriod(item)) {
                        LogHelper.debugFormat("preSSR", "getCacheSSR %s %s", cacheKey, url);
                        return FileUtil.readFileToString(getSsrCacheFile(cacheKey).getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.errorWithThrowable("getCacheSSR", e.getMessage(), e);
        }
        return null;
    }

    /**
     * Does nothing when no login service is available.
     */
    public void registerLoginListener() {
        if (null != this.login) {
            this.login.addListener(this.loginListener);
        }
    }

    /**
     * Deletes this URL's file, then starts a full preload, which fetches it again if its entry is
     * still in its window and the page is not open.
     */
    public void removeSsrCache(String url) {
        String cacheKey = CacheKeyHelper.buildSignedPreloadKey(url);
        if (!TextUtils.isEmpty(cacheKey)) {
            File file = getSsrCacheFile(cacheKey);
            if (file.delete()) {
                LogHelper.debugFormat("preSSR", "removeSsrCache key=%s, %s", cacheKey, url);
            }
            preloadAll();
        }
    }

}
