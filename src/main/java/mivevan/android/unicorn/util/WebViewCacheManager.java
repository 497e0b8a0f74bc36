/*
 * Pre-renders web pages listed in the "prerender_urls_v2" config into off-screen TripWebview
 * instances, keyed by URL, and hands each one over once to the page that opens it.
 * schedulePrerender runs on the main thread after a delay. It reads the config, collects keys of
 * open web and weex pages, and calls prerender for each entry. prerender creates a view only if
 * the key is not cached, the page is not open, the entry is in its time window, and the device
 * score, process memory and page count pass their limits. takeWebView first asks the performance
 * kit, then removes and returns a cached view under the lock. trimCache destroys every cached view
 * on stronger memory pressure.
 */
package mivevan.android.unicorn.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.net.Uri;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.zenvelix.android.performance.PagePerformanceKit;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.configcenter.ConfigUpdateCallback;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.webview.TripWebview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class WebViewCacheManager {
    private static WebViewCacheManager instance;

    /**
     * Main-thread handler, so WebViews are created and loaded on the UI thread.
     */
    private Handler handler;
    /**
     * Guards the map in takeWebView and trimCache.
     */
    private Object lock;
    /**
     * Maps a key from buildConfigCacheKey(url, false) to its pre-rendered view.
     */
    private Map<String, TripWebview> cacheWebViews;

    private WebViewCacheManager() {
        this.handler = new Handler(Looper.getMainLooper());
        this.cacheWebViews = new HashMap<>();
        this.lock = new Object();

        UniApi.getConfigCenter().addConfigUpdateListener("h5container", "prerender_urls_v2", "",
                new ConfigUpdateCallback() {
                    @Override
                    public void onUpdate(String data) {
                        if (!TextUtils.isEmpty(data)) {
                            // Runs with no delay. An empty update is ignored.
                            schedulePrerender(0);
                        }
                    }
                });
    }

    /**
     * True only when both times parse and the current time lies in [start, finish). A missing
     * field or a parse error gives false.
     */
    private boolean isInPrerenderPeriod(JSONObject item) {
        try {
            String startTime = item.getString("start_time");
            String finishTime = item.getString("finish_time");
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(finishTime)) {
                Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime);
                Date finish = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(finishTime);

                long current = System.currentTimeMillis();
                if (current >= start.getTime() && current < finish.getTime()) return true;
            }
        } catch (Throwable e) {
            LogHelper.errorWithThrowable("checkPreload", e.getMessage(), e);
        }
        LogHelper.warn("preRender", "\u4E0D\u5728\u6D3B\u52A8\u65F6\u95F4\u5185");
        return false;
    }

    /**
     * Passes when no threshold is set or the score reaches it. With a threshold of 60, a score of
     * 55 blocks the entry and 60 lets it through.
     */
    private boolean checkDeviceScore(JSONObject item) {
        if (item.containsKey("device_score_threshold")) {
            int threshold = item.getIntValue("device_score_threshold");
            int deviceScore = H5Utils.getDeviceScore();

            if (deviceScore < threshold) {
                LogHelper.warn("preRender", "\u8BBE\u5907\u8BC4\u5206\u4F4E\u4E8E\u9608\u503C: " + deviceScore);
                return false;
            }
        }
        return true;
    }

    public static WebViewCacheManager getInstance() {
        if (instance == null) {
            instance = new WebViewCacheManager();
        }
        return instance;
    }

    /**
     * getTotalPrivateDirty is in KB, so dividing by 1024 gives MB. With mem_threshold 300, a
     * process at 320 MB is blocked. An error while measuring lets the entry through.
     */
    private boolean checkMemoryHealth(JSONObject item) {
        try {
            if (item.containsKey("mem_threshold")) {
                int threshold = item.getIntValue("mem_threshold");
                ActivityManager activityManager = (ActivityManager) StaticContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
                int[] pids = new int[]{android.os.Process.myPid()};
                Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);
                int totalMem = memoryInfo[0].getTotalPrivateDirty() / 1024;
                LogHelper.debug("preRender", "totalMem: " + totalMem);
                if (totalMem > threshold) {
                    LogHelper.warn("preRender", "\u5185\u5B58\u5065\u5EB7\u5EA6\u8D85\u9608\u503C: " + totalMem);
                    return false;
                }
            }
        } catch (Throwable e) {
            LogHelper.errorWithThrowable("memoryHealth", e.getMessage(), e);
        }
        return true;
    }

    /**
     * More activities than the threshold blocks the entry, and an equal count passes. With a
     * threshold of 5, six open pages block it.
     */
    private boolean checkPageCount(JSONObject item) {
        if (item.containsKey("page_threshold")) {
            int threshold = item.getIntValue("page_threshold");
            Stack<Activity> mActivityStack = RunningPageStack.getPageStack();
            int size = mActivityStack.size();
            if (size > threshold) {
                LogHelper.warn("preRender", "\u9875\u9762\u5065\u5EB7\u5EA6\u8D85\u9608\u503C: " + size);
                return false;
            }
        }
        return true;
    }

    private void prerender(JSONObject item, List<String> pageStack) {
        String url = item.getString("url");
        if (url.indexOf("&ttid=$ttid") > 0) {
            String ttid = UniApi.getEnvironment().getTtid();
            url = url.replace("&ttid=$ttid", "&ttid=" + ttid);
        }
        // The prerender flag is part of the URL that is loaded and keyed.
        if (url.indexOf("_fli_prerender=true") < 0) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("_fli_prerender", "true").toString();
        }
        String cacheKey = CacheKeyHelper.buildConfigCacheKey(url, false);

        // The map and page-stack checks run first, so the date parsing and memory query happen
        // only for new, closed pages.
        if (!cacheWebViews.containsKey(cacheKey) && !pageStack.contains(cacheKey)
                && isInPrerenderPeriod(item)
                && checkDeviceScore(item)
                && checkMemoryHealth(item)
                && checkPageCount(item)
                ) {
            LogHelper.info("preRender", "preRender: " + url);
            TripWebview webView = new TripWebview(StaticContext.getContext());
            webView.setPreRender(true);
            final Application application = StaticContext.getApplication();
            DisplayMetrics metrics = application.getResources().getDisplayMetrics();
            android.view.View coreView = webView.getCoreView();
            // Gives the detached view the screen's pixel bounds before loading, so the page lays
            // out at full-screen size.
            coreView.setTop(0);
            coreView.setBottom(metrics.heightPixels);
            coreView.setLeft(0);
            coreView.setRight(metrics.widthPixels);
            coreView.measure(metrics.widthPixels, metrics.heightPixels);
            webView.loadUrl(url);
            // Stored right after loadUrl starts, while the page is still loading in the
            // background.
            cacheWebViews.put(cacheKey, webView);
        } else {
            LogHelper.debugFormat("preRender", "mCacheWebView.contains=%b, pageList.contains=%b",
                    cacheWebViews.containsKey(cacheKey), pageStack.contains(cacheKey));
        }
    }

    /**
     * The delay is in milliseconds, and the work runs on the main looper.
     */
    public void schedulePrerender(long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = UniApi.getConfigCenter().getString("h5container", "prerender_urls_v2", "");
                    JSONArray configs = JSON.parseArray(json);
                    // A config that does not parse to an array stops the run here.
                    if (configs == null) return;
                    List<String> pageStack = new ArrayList<>();
                    for (Activity activity : RunningPageStack.getPageStack()) {
                        Uri uri = activity.getIntent().getData();
                        if (uri != null && "zenvelix".equals(uri.getScheme()) &&
                                StringUtils.equalsAny(uri.getAuthority(), "act_webview", "webview", "weex_view")) {
                            pageStack.add(CacheKeyHelper.buildConfigCacheKey(
                                    activity.getIntent().getStringExtra("url"), false));
                        }
                    }

                    for (int i = 0; i < configs.size(); i++) {
                        final JSONObject item = configs.getJSONObject(i);
                        prerender(item, pageStack);
                    }
                } catch (Throwable e) {
                    LogHelper.errorWithThrowable("checkPreRender", e.getMessage(), e);
                }
            }
        }, delay);
    }

    /**
     * Returns null when neither source has a view for the URL.
     */
    public TripWebview takeWebView(String url) {
        try {
            // 优先检测是否为通过PerformanceKit预渲染的Webview
            Object managedWebView = PagePerformanceKit.getInstance().getCacheByUrl(url);
            if (managedWebView instanceof TripWebview) return (TripWebview) managedWebView;
        } catch (Throwable e) {
            LogHelper.debug("getWebView", "未接入PerformanceKit");
        }
        String cacheKey = CacheKeyHelper.buildConfigCacheKey(url, false);
        synchronized (lock) {
            TripWebview cacheWebView = cacheWebViews.get(cacheKey);
            if (cacheWebView != null) {
                // Removed from the map, so each view is handed out once and the caller owns it
                // from then on.
                cacheWebViews.remove(cacheKey);
                return cacheWebView;
            } else {
                return null;
            }
        }
    }

    public void trimCache(int level) {
        // Clears only for levels above TRIM_MEMORY_RUNNING_MODERATE (5). TRIM_MEMORY_RUNNING_LOW
        // (10) clears, while RUNNING_MODERATE itself does not.
        if (level > ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE) {
            synchronized (lock) {
                try {
                    Iterator<String> iterator = cacheWebViews.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        LogHelper.warn("preRender", "onTrimMemory clear cache: " + key);
                        cacheWebViews.get(key).destroy();
                        // Removing through the iterator keeps the loop valid while it empties the
                        // map.
                        iterator.remove();
                        // Reports each cleared key with the trim level as a failure alarm.
                        AppMonitor.Alarm.commitFail("h5container", "low_menory_clear_cache", key, "" + level, "");
                    }
                } catch (Throwable e) {
                    LogHelper.errorWithThrowable("onTrimMemory", e.getMessage(), e);
                }
            }
        }
    }
}
