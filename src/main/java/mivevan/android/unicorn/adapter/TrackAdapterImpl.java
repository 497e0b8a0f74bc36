/*
 * Collects timing, debug, cache and analytics data for one H5 page in a web view and reports it
 * through AppMonitor and the UniApi user tracker. Lifecycle callbacks (onCreate, markVisible,
 * markHidden, markLoadFinish) stamp times into fields, and onDestory turns them into
 * page-performance durations. Setters, recordComboInfo, addDebugInfo and putExtraParam buffer
 * values. trackPageLeave writes those buffered values into page properties and then fires the
 * one-time URC hit event. trackH5Url parses logging requests made by the page and either forwards
 * them or stores their parameters in extraParams for the next trackPageLeave.
 */
package mivevan.android.unicorn.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.ut.mini.UTAnalytics;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.ITrackAdapter;
import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.urc.util.UrlKey;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;

import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackAdapterImpl implements ITrackAdapter {
    protected Context context;
    protected Bundle bundle;
    protected String url;
    protected String source;
    protected String rule;
    protected String appName;
    protected String appVersion;
    /**
     * 页面start初始时间，可以认为是页面创建的时间
     */
    protected long pageStartTime;
    /**
     * 页面加载完成时间
     */
    protected long loadFinishTime;
    /**
     * 页面显示的时间
     */
    protected long visibleTime;
    /**
     * 页面隐藏的时间
     */
    protected long hiddenTime;
    /**
     * webView是否隐藏过
     */
    protected boolean hasBeenHidden = false;
    /**
     * 是否上报了urcHit事件
     */
    protected boolean urcHitReported = false;
    /**
     * Debug entries keyed by name; addDebugInfo keeps only the first value per key, and the whole
     * object is sent as debug_info on page leave.
     */
    protected JSONObject debugInfo = new JSONObject();
    /**
     * Combo paths in arrival order, duplicates included, reported under fcache.combo when
     * non-empty.
     */
    protected List<String> comboList = new ArrayList<>();
    /**
     * Zero means unset: trackPageLeave adds h5performance only when the base is positive, and adds
     * each t value only when positive, as its offset from the base.
     */
    protected long performanceBase = 0;
    protected long t0Time = 0;
    protected long t1Time = 0;
    protected long t2Time = 0;


    /**
     * Tracker parameters gathered from putExtraParam, addExtraParams and intercepted log requests;
     * later writes overwrite earlier ones per key, and trackPageLeave pushes them into page
     * properties.
     */
    private HashMap<String, String> extraParams = new HashMap<>();

    @Override
    public void handleFusionMessage(FusionMessage message, long time, boolean isFirstPage) {
    }

    public TrackAdapterImpl(Context context, String url, Bundle bundle) {
        this.context = context;
        this.url = url;
        this.bundle = bundle;
    }

    private String getSimpleUrl() {
        return H5Utils.getSimpleUrl(url);
    }

    /**
     * @param errorUrl  错误url
     * @param errorCode 错误码
     */
    @Override
    public void trackNetworkError(String errorUrl, String errorCode) {
        // Caps the logged URL at 500 characters; the favicon check below runs on the capped value.
        if (errorUrl != null && errorUrl.length() > 500) {
            errorUrl = errorUrl.substring(0, 500);
        }
        // 忽略favicon.ico的错误
        if (errorUrl != null && errorUrl.endsWith("favicon.ico")) {
            return;
        }
        JSONObject customMap = new JSONObject();
        customMap.put("pageUrl", this.url);
        customMap.put("url", errorUrl);
        MonitorUtils.addCommonInfo(context, customMap);
        // The error code is stringified, so a null code is reported as "null"; the page URL and
        // the failing URL travel together in the JSON argument.
        AppMonitor.Alarm.commitFail("h5container", "network", customMap.toJSONString(), String.valueOf(errorCode), "");
    }


    /**
     * 页面销毁
     */
    @Override
    public void onDestory() {
        // Any failure in the report, including a context that is not an Activity, is logged
        // instead of escaping the destroy callback.
        try {
            reportPagePerformance();
        } catch (Throwable e) {
            LogHelper.e("onDestory", url, e);
        }

    }

    private void reportPagePerformance() {
        // 落地页首屏时长
        String simpleURl = UrlKey.fromUrl(url, false);
        // Reads the navigation start stamp from the launching intent, defaulting to 0 when absent;
        // the cast requires the context to be an Activity.
        long navStartTime = ((Activity) context).getIntent().getLongExtra("_fli_nav_time", 0L);         // 主导航打开触发时间
        // Without a first-visible time or a navigation stamp there is no baseline, so nothing is
        // reported.
        if (visibleTime == 0 || navStartTime == 0) {
            LogHelper.d("trackPagePerformance", "skip pagePerformance track");
            return;
        }
        long navDuration = pageStartTime - navStartTime;           // 导航切入时长
        // Navigation slower than one second drops the whole report: nav 1000 and pageStart 1300
        // give 300 and continue, while pageStart 2100 gives 1100 and stops.
        if (navDuration > 1000) {
            LogHelper.d("trackPagePerformance", "navDuration > 1000, skip pagePerformance track");
            return;
        }
        long firstScreenDuration = visibleTime - pageStartTime;   // 页面创建到首次页面上屏的时间
        long renderDuration = loadFinishTime - pageStartTime;    // 页面创建到加载完成的时间
        // Example: pageStart 1300, visible 1800, loadFinish 2100 and hidden 1600 give firstScreen
        // 500, render 800 and visibleLast 300, which the clamp below raises to 500 because the
        // page was hidden before it first showed.
        long visibleLastTime = hasBeenHidden ? hiddenTime - pageStartTime : firstScreenDuration;

        /* 上屏时长不应大于消失时长 */
        if (visibleLastTime < firstScreenDuration) {
            visibleLastTime = firstScreenDuration;
        }

        // Same durations measured from navigation start: with nav 1000 the example gives
        // fullFirstScreen 800, fullRender 1100 and fullVisibleLast 600, clamped to 800.
        long fullFirstScreenDuration = visibleTime - navStartTime;  // （full链路）页面导航切入到首次页面上屏的时间
        long fullRenderDuration = loadFinishTime - navStartTime;   // （full链路）页面导航切入到加载完成时间
        // full链路上屏时长不应大于消失时长
        long fullVisibleLastTime = hasBeenHidden ? hiddenTime - navStartTime : fullFirstScreenDuration;
        if (fullVisibleLastTime < fullFirstScreenDuration) {
            fullVisibleLastTime = fullFirstScreenDuration;
        }
        // 上报页面性能数据
        MonitorUtils.trackPagePerformance(
                simpleURl,
                source,
                navDuration,
                renderDuration,
                firstScreenDuration,
                visibleLastTime,
                fullRenderDuration,
                fullFirstScreenDuration,
                fullVisibleLastTime
        );
    }

    @Override
    public void markVisible() {
        // Only the first call records a time, so later re-shows do not move the first-screen
        // point.
        if (visibleTime == 0) {
            visibleTime = System.currentTimeMillis();
        }
    }

    @Override
    public void markHidden() {
        // Only the first hide counts; hiddenTime and hasBeenHidden stay fixed after that.
        if (!hasBeenHidden) {
            hasBeenHidden = true;    //标记 webView曾经隐藏过
            hiddenTime = System.currentTimeMillis();
        }
    }

    @Override
    public void markLoadFinish() {
        // Overwritten on every call, so the last load finish before destroy is the one reported.
        loadFinishTime = System.currentTimeMillis();
    }

    @Override
    public void onError(String message, int errCode, String failedUrl) {
        
    }

    @Override
    public void onPageStarted() {

    }


    @Override
    public void onPageStateChanged(boolean isForeground) {

    }

    @Override
    public void onResourceHit() {

    }

    @Override
    public void onCreate() {
        // Baseline for every page-relative duration in reportPagePerformance and for
        // visibilityTime in reportUrcHit.
        pageStartTime = System.currentTimeMillis();
    }

    /**
     * 页面离开上报
     */
    @Override
    public void trackPageLeave() {
        try {
            if (extraParams != null) {
                // Extra parameters are pushed before the spm entries are moved out below, so
                // spm-pre and spm-url are still part of this update.
                UniApi.getUserTracker().updatePageProperties(context, extraParams);
                if (bundle != null) {
                    if (bundle.containsKey("ut-map")) {
                        // The bundle's ut-map is changed in place to receive spm-pre and spm-url,
                        // which are then removed from extraParams so a later leave does not send
                        // them again.
                        HashMap map = (HashMap) bundle.get("ut-map");
                        if (extraParams.containsKey("spm-pre")) {
                            map.put("spm-pre", extraParams.get("spm-pre"));
                            extraParams.remove("spm-pre");
                        }

                        if (extraParams.containsKey("spm-url")) {
                            map.put("spm-url", extraParams.get("spm-url"));
                            extraParams.remove("spm-url");
                        }
                    }
                }
            }

            // Second property batch; _ish5 and debug_info are always present, the other keys only
            // when data was collected.
            HashMap<String, String> params = new HashMap<>();
            params.put("_ish5", "1");
            params.put("debug_info", debugInfo.toJSONString());
            // h5性能数据
            if (performanceBase > 0) {
                JSONObject h5performance = new JSONObject();
                if (t0Time > 0) {
                    h5performance.put("t0", t0Time - performanceBase);
                }
                if (t1Time > 0) {
                    h5performance.put("t1", t1Time - performanceBase);
                }
                if (t2Time > 0) {
                    h5performance.put("t2", t2Time - performanceBase);
                }
                String performanceJson = h5performance.toJSONString();
                params.put("h5performance", performanceJson);
                LogHelper.d("h5performance", performanceJson);
            }

            // 缓存和combo加载信息
            JSONObject fcache = new JSONObject();
            // Set by the first recordComboInfo with a package name; the value reads
            // "name,version", and a null version prints as "null".
            if (!TextUtils.isEmpty(appName)) {
                fcache.put("app", String.format("%s,%s", appName, appVersion));
            }
            if (comboList.size() > 0) {
                fcache.put("combo", comboList);
            }

            // fcache is left out entirely when neither app nor combo data exists.
            if (fcache.size() > 0) {
                params.put("fcache", fcache.toJSONString());
            }

            // The URC report follows these updates and reads spm-cnt from the current page
            // properties.
            UniApi.getUserTracker().updatePageProperties(context, params);

            // urc 命中
            reportUrcHit();

        } catch (Throwable e) {
            LogHelper.e("trackPageLeave", url, e);
        }
    }

    private void reportUrcHit() {
        if (urcHitReported) {
            return;
        }
        // The flag is set before the source and visibility checks, so a report skipped here is
        // never retried on a later leave.
        urcHitReported = true;
        if ("ssr".equals(source)) { // ssr 不上报
            return;
        }
        String simpleUrl = H5Utils.getSimpleUrl(url);
        if (visibleTime == 0) {
            LogHelper.d("trackPagePerformance", "skip pagePerformance track");
            return;
        }
        String eventType;
        boolean success;
        // Maps the load source: urc_cache counts as a success with type cache, while urc_prefetch
        // and every other non-ssr source count as a failure with type prefetch or online.
        if ("urc_cache".equals(source)) {
            eventType = "cache";
            success = true;
        } else if ("urc_prefetch".equals(source)) {
            eventType = "prefetch";
            success = false;
        } else {
            eventType = "online";
            success = false;
        }
        JSONObject performance = new JSONObject();
        // Time from page creation to first visibility, e.g. 1800 - 1300 = 500.
        performance.put("visibilityTime", visibleTime - pageStartTime);
        Map<String, String> props = new HashMap<>();
        props.put("bizType", "base");
        props.put("page", "h5container");
        props.put("monitorPoint", "hitURC");
        props.put("successCount", success ? "1" : "0");
        props.put("failCount", success ? "0" : "1");
        props.put("url", url);
        props.put("simpleUrl", simpleUrl);
        props.put("eventType", eventType);
        props.put("rule", rule);
        props.put("performance", performance.toJSONString());
        // Copies the current page's spm-cnt into the event as spm when it is non-empty.
        Map<String, String> commonProps = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(context);
        if (commonProps != null) {
            String spm = commonProps.get("spm-cnt");
            if (!TextUtils.isEmpty(spm)) {
                props.put("spm", spm);
            }
        }

        UniApi.getUserTracker().trackCommitEvent("H5containerMonitor", null, props);
        LogHelper.d("trackURCHit", JSON.toJSONString(props));

        // Also records the chosen event type as the useURC page property.
        Map<String, String> params = new HashMap<>();
        params.put("useURC", eventType);
        UniApi.getUserTracker().updatePageProperties(context, params);
    }

    /**
     * 添加调试信息
     */
    @Override
    public void addDebugInfo(String key, String value) {
        // First value per key wins; later calls with the same key are ignored.
        if (!debugInfo.containsKey(key)) {
            debugInfo.put(key, value);
        }
    }

    /**
     * 添加ut额外参数
     */
    @Override
    public void putExtraParam(String key, String value) {
        if (extraParams != null) {
            extraParams.put(key, value);
        }

    }

    /**
     * 获取ut额外参数
     */
    @Override
    public String getExtraParam(String key) {
        return extraParams != null ? extraParams.get(key) : null;
    }

    @Override
    public void setPerformanceBase(long base) {
        performanceBase = base;
    }

    @Override
    public void setT0Time(long t0) {
        t0Time = t0;
    }

    @Override
    public void setT1Time(long t1) {
        t1Time = t1;
    }

    @Override
    public void setT2Time(long t2) {
        t2Time = t2;
    }


    @Override
    public void recordComboInfo(String app, long time, String packageName, String packageVersion, String comboPath) {
        // Only the first non-empty package name is kept, together with its version; later packages
        // do not replace it.
        if (TextUtils.isEmpty(appName) && !TextUtils.isEmpty(packageName)) {
            appName = packageName;
            appVersion = packageVersion;
        }

        // Every non-empty path is appended, so a repeated path appears more than once.
        if (!TextUtils.isEmpty(comboPath)) {
            comboList.add(comboPath);
        }
    }

    @Override
    public void trackH5Url(String webUrl, String url) {
        // Reads the cookies for the intercepted request URL and hands them, with both URLs, to
        // trackAPlusData.
        trackAPlusData(webUrl, url, H5Utils.getCookies(context, webUrl));
    }

    public void addExtraParams(HashMap<String, String> extraParams) {
        if (extraParams != null) {
            // Merges into the stored map; existing keys are overwritten and a null map is ignored.
            this.extraParams.putAll(extraParams);
        }
    }

    public void setSource(String source) {
        setSourceAndRule(source, null);
    }

    public void setSourceAndRule(String source, String rule) {
        this.source = source;
        this.rule = rule;
    }

    /**
     * 上报阿加数据
     */
    public void trackAPlusData(String url, String fullUrl, String[] raw) {
        // Both the request URL and the page URL are required; if either is empty, tracking is
        // skipped.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fullUrl))
            return;
        try {
            URL apiUrl = new URL(url);
            String host = apiUrl.getHost();
            String query = apiUrl.getQuery();
            String path = apiUrl.getPath();
            HashMap<String, String> queryParams = H5Utils.parseQuery(query);
            HashMap<String, String> headerInfo = H5Utils.parseCookies(raw);
            String simpleUrl = H5Utils.getPageName(fullUrl);
            HashMap<String, String> newParams = new HashMap<String, String>();
            newParams.put("_h5url", fullUrl);
            newParams.put("url", H5Utils.getSimpleUrl(fullUrl));
            if (queryParams.containsKey("spm-cnt")) {
                newParams.put("_spmcnt", queryParams.get("spm-cnt"));
                newParams.put("spm-cnt", queryParams.get("spm-cnt"));
            }
            if (queryParams.containsKey("spm-pre")) {
                newParams.put("spm-pre", queryParams.get("spm-pre"));
            }
            if (queryParams.containsKey("pre")) {
                newParams.put("_pre", queryParams.get("pre"));
            }
            if (headerInfo != null && headerInfo.size() > 0) {
                if (headerInfo.containsKey("cna")) {
                    newParams.put("_cna", headerInfo.get("cna"));
                }
                if (headerInfo.containsKey("lzsid")) {
                    newParams.put("_lzsid", headerInfo.get("lzsid"));
                }
            }
            // Query parameters are merged after the fields set above, so they override same-named
            // keys, while _ish5 and _toUT are fixed afterwards.
            newParams.putAll(queryParams);
            newParams.put("_ish5", "1");
            newParams.put("_toUT", "2");
            // Dispatch by request host: the first host forwards only the raw query parameters, the
            // second stores parameters for the page-leave report, the third sends an event now,
            // and any other host is ignored.
            if (host.equals("log.m.taobao.com")) {
                UniApi.getUserTracker().trackLogParams(context, queryParams);
            } else if (host.equals("log.mmstat.com")) {
                LogHelper.d("H5CacheManage.PAGE_STAT_HOST", url);
                // keepword=1 opts the request out, so nothing is stored or forwarded.
                if (queryParams.containsKey("keepword")) {
                    String keepword = queryParams.get("keepword");
                    if (!TextUtils.isEmpty(keepword) && "1".equals(keepword)) {
                        return;
                    }
                }
                // Marks the parameters as intercepted and sets Page to the page name of the full
                // URL before storing them in extraParams.
                newParams.put("isInterecptCall", "1");
                //重写page
                newParams.put("Page", simpleUrl);
                //保存额外参数
                addExtraParams(newParams);

                if (queryParams.containsKey("spm-cnt")) {
                    // When spm-cnt is present, the parsed cookies are handed on as next-page
                    // properties.
                    UniApi.getUserTracker().updateNextPageProperties(headerInfo);
                }

            } else if (host.equals("wgo.mmstat.com")) {
                if (queryParams.containsKey("gokey")) {
                    String key = queryParams.get("gokey");
                    // gokey holds a URL-encoded query string; it is decoded and parsed so that its
                    // own keepword=1 can suppress the event.
                    key = URLDecoder.decode(key, "UTF-8");
                    HashMap<String, String> goParams = H5Utils.parseQuery(key);
                    if (goParams.containsKey("keepword")) {
                        String keepword = goParams.get("keepword");
                        if (!TextUtils.isEmpty(keepword) && "1".equals(keepword)) {
                            return;
                        }
                    }
                }
                if (queryParams.containsKey("spm-cnt")) {
                    UniApi.getUserTracker().updateNextPageProperties(headerInfo);
                }
                UniApi.getUserTracker().trackEvent(getSimpleUrl(), path, newParams);
            }
        } catch (Exception e) {
            // Malformed URLs and decoding errors end here and are only logged.
            LogHelper.e("trackAPlusData", e.getMessage(), e);
        }
    }
}
