/*
 * Gathers per-page statistics in memory and reports them through the UniApi tracker, MonitorUtils
 * and AppMonitor. Lifecycle calls stamp times on shared fields: onCreate sets createTime and
 * navTime, pauseTracking showTime, flushTracks endTime, startTracking firstRenderTime and
 * trackInteraction interactTime. Bridge calls, request calls, JS errors and network errors pile up
 * until onDestory sends them as one custom event and then reports lifecycle durations from those
 * stamps. SPM parameters are captured from tracking URLs in trackAPlusData, changed by
 * sendPageView and pushed to the tracker by stopTracking.
 */
package mivevan.android.unicorn.adapter.track;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.ITrackAdapter;
import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.util.CacheKeyHelper;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;

import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TrackAdapterImpl implements ITrackAdapter {

    protected Context context;

    /**
     * 记录所有性能、埋点、业务上的各种监控数据
     */
    protected JSONObject performanceInfo = new JSONObject();

    /**
     * 判断是否已经完成第一次交互
     */
    protected boolean hasInteracted = false;

    /**
     * 当前页面的Url
     */
    protected String pageUrl;

    /**
     * Read by onCreate for "_fli_nav_time" and by stopTracking for the "ut-map" map; a null Bundle
     * skips both.
     */
    protected Bundle pageArgs;

    /**
     * 存放客户端JSAPI调用情况，在onDestroy接口中统一进行UT测量
     */
    protected Map<String, TrackBridgeBean> bridgeCalls = new ConcurrentHashMap<>();

    /**
     * 存放JavaScript错误，在onDestroy接口中统一进行UT测量
     */
    protected JSONArray jsErrors = new JSONArray();

    /**
     * 存放所有网络错误，在onDestroy接口中统一进行UT测量
     */
    protected JSONArray networkErrors = new JSONArray();

    /**
     * 是否为H5页面
     */
    protected boolean isH5Page;

    /**
     * 存放Mtop请求统计信息，在onDestroy接口中统一进行UT测量
     */
    protected Map<String, TrackMtopBean> mtopCalls = new ConcurrentHashMap<>();

    /**
     * 页面onCreate的时间
     */
    protected long createTime;

    /**
     * 页面显示的时间
     */
    protected long showTime;

    /**
     * 从上一个Page跳转到当前Page的时间
     */
    protected long navTime;

    /**
     * 存放所有的调试信息
     */
    protected JSONObject debugInfo = new JSONObject();

    /**
     * 存储所有的Combo key
     */
    protected List<String> comboKeys = new ArrayList<>();

    /**
     * Zero means no first render yet: startTracking sets it once, and for non-H5 pages a zero
     * value makes reportPageLifecycle skip its report.
     */
    protected long firstRenderTime;

    /**
     * Meaningful only once hasInteracted is true; reportPageLifecycle falls back to the
     * first-render duration otherwise.
     */
    protected long interactTime;

    /**
     * Set by flushTracks; for H5 pages reportPageLifecycle overwrites it with showTime before
     * computing durations.
     */
    protected long endTime;

    /**
     * The first non-empty app name given to sendTimingEvent is kept, together with the version
     * passed in that same call.
     */
    protected String appName;

    protected String appVersion;

    @Override
    public void setLoadTime(long loadTime) {
        // The load time lands in t3Time, the last of the four stamps that stopTracking measures
        // against t0Time.
        t3Time = loadTime;
    }


    /**
     * A zero stamp means unset: stopTracking reports nothing without t0Time and omits each later
     * stamp that is still zero. t1Time comes from setDuration, t2Time from setEndTime, t3Time from
     * setLoadTime.
     */
    protected long t0Time = 0L;
    protected long t1Time = 0L;
    protected long t2Time = 0L;
    protected long t3Time = 0L;

    public TrackAdapterImpl(Context context, String pageUrl, Bundle bundle) {
        this.context = context;
        Handler handler = new Handler(Looper.getMainLooper());
        this.pageUrl = pageUrl;
        this.pageArgs = bundle;
    }

    /**
     * Without "_fli_nav_time" navTime stays 0, and createDuration in reportPageLifecycle is then
     * reported as 0.
     */
    private void recordNavTime(Bundle bundle) {
        if (bundle != null && bundle.containsKey("_fli_nav_time")) {
            navTime = bundle.getLong("_fli_nav_time");
            // Measured against the clock at onCreate, e.g. a stamp of 1000 read at 1350 stores
            // navTime 350 under "performance".
            long duration = (System.currentTimeMillis() - navTime);
            JSONObject performance = performanceInfo.getJSONObject("performance");
            if (performance == null) {
                performance = new JSONObject();
                performanceInfo.put("performance", performance);
            }
            performance.put("navTime", duration);
        }
    }

    private String getPageUrl() {
        return H5Utils.stripQuery(pageUrl);
    }

    private void reportPageLifecycle() {
        // The lifecycle report is keyed by CacheKeyHelper on the raw pageUrl, not on the stripped
        // form from getPageUrl.
        String pageUrlKey = CacheKeyHelper.buildConfigCacheKey(this.pageUrl,
            false);
        // For H5 pages endTime is forced to showTime and firstRenderTime is raised to at least
        // showTime, so endDuration is 0 and firstRenderDuration is never negative.
        if (isH5Page){
            this.endTime = this.showTime;
            if (this.firstRenderTime < this.showTime){
                this.firstRenderTime = this.showTime;
            }
        }else if (this.firstRenderTime == 0){
            LogHelper.debug("trackPageLifecycle", "skip lifecycle track");
            return;
        }

        // For a non-H5 page, navTime 1000, createTime 1200, showTime 1500, endTime 1800 and
        // firstRenderTime 2000 give durations 200, 300, 300 and 200; without a navTime the first
        // is 0.
        long createDuration = navTime > 0 ? createTime - navTime : 0;
        long showDuration = showTime - createTime;
        long endDuration = endTime - showTime;
        long firstRenderDuration = firstRenderTime - endTime;
        // interactDuration is clamped up to firstRenderDuration: an interaction at 1900 in the
        // example above gives 100, which becomes 200.
        long interactDuration = hasInteracted ? interactTime - endTime:firstRenderDuration;
        if (interactDuration < firstRenderDuration) {
            interactDuration = firstRenderDuration;
        }
        long leaveDuration = System.currentTimeMillis() - this.endTime;
        MonitorUtils.reportLifecycle(pageUrlKey, isH5Page, createDuration, showDuration,
            endDuration,firstRenderDuration, interactDuration, leaveDuration);

    }

    /**
     * Null until setSpmParams gets a non-null map; while null, stopTracking skips its SPM block,
     * sendPageView does nothing and getParam returns null.
     */
    private HashMap<String, String> spmParams;
    String spmCntKey = "h5_spm_call";
    String nonSpmCntKey = "non_spmcnt";
    String interceptKey = "non_spmcnt_interecpt";

    @Override
    public void startTracking() {
        // Only the first call counts; frt is measured from createTime, so onCreate must have run
        // first or the value is the raw clock.
        if (firstRenderTime == 0) {
            firstRenderTime = System.currentTimeMillis();
            long frt = firstRenderTime - createTime;
            JSONObject performance = performanceInfo.getJSONObject("performance");
            if (performance == null) {
                performance = new JSONObject();
                performanceInfo.put("performance", performance);
            }
            performance.put("frt", frt);
        }
    }

    /**
     * 记录第一次交互的时间
     */
    @Override
    public void trackInteraction() {
        // Same first-call-only rule as startTracking, with "it" measured from createTime.
        if (!hasInteracted) {
            hasInteracted = true;
            interactTime = System.currentTimeMillis();
            long it = interactTime - createTime;
            JSONObject performance = performanceInfo.getJSONObject("performance");
            if (performance == null) {
                performance = new JSONObject();
                performanceInfo.put("performance", performance);
            }
            performance.put("it", it);
        }
    }

    @Override
    public void stopTracking() {
        try {
            if (spmParams != null) {
                // A present, non-empty spm-cnt is pushed as the page SPM with a success alarm; a
                // missing or empty one raises a failure alarm, but the page properties are still
                // updated below.
                if (spmParams.containsKey("spm-cnt") &&
                    !"".equals(spmParams.get("spm-cnt"))) {
                    UniApi.getTracker().updatePageSpmCnt(context, spmParams.get("spm-cnt"));
                    MonitorUtils.commitAlarmSuccess(nonSpmCntKey, spmParams);
                } else {
                    MonitorUtils.commitAlarmFail(nonSpmCntKey, interceptKey,
                        "Interecpt_Spm_Cnt_Error",
                        spmParams);
                }
                UniApi.getTracker().updatePageProperties(context, spmParams);
                if (pageArgs != null && pageArgs.containsKey("ut-map")) {
                    // The "ut-map" entry is cast to a HashMap and changed in place, so the copied
                    // spm-pre, spm-url and url land in the map held by pageArgs.
                    HashMap<String, String> utParam = (HashMap<String, String>) pageArgs
                        .get("ut-map");
                    if (spmParams.containsKey("spm-pre")) {
                        utParam.put("spm-pre", spmParams.get("spm-pre"));
                    }
                    if (spmParams.containsKey("spm-url")) {
                        utParam.put("spm-url", spmParams.get("spm-url"));
                    }
                    if (spmParams.containsKey("url")) {
                        utParam.put("url", spmParams.get("url"));
                    }
                }
                MonitorUtils.commitAlarmSuccess(spmCntKey, spmParams);

            }
            // These properties are sent on every call, with or without SPM params; "debug_info"
            // holds the first values from sendCustomEvent.
            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put("_ish5", "1");
            properties.put("debug_info", debugInfo.toJSONString());
            // Keys are offsets from t0Time, one step behind their sources: t0Time 100, t1Time 150,
            // t2Time 0 and t3Time 400 give {"t0":50,"t2":300}, with "t1" left out.
            if (t0Time > 0) {
                JSONObject jsonObj = new JSONObject();
                if (t1Time > 0) {
                    jsonObj.put("t0", (t1Time - t0Time));
                }
                if (t2Time > 0) {
                    jsonObj.put("t1", (t2Time - t0Time));
                }
                if (t3Time > 0) {
                    jsonObj.put("t2", (t3Time - t0Time));
                }
                String jsonStr = jsonObj.toJSONString();
                properties.put("h5performance", jsonStr);
                LogHelper.debug("h5performance", jsonStr);
            }
            JSONObject fcache = new JSONObject();
            if (!TextUtils.isEmpty(appName)) {
                // String.format writes a null version as "null": app "a" without a version gives
                // "a,null".
                fcache.put("app", String.format("%s,%s", appName, appVersion));
            }
            if (comboKeys.size() > 0) {
                fcache.put("combo", comboKeys);
            }
            if (fcache.size() > 0) {
                properties.put("fcache", fcache.toJSONString());
            }
            UniApi.getTracker().updatePageProperties(context, properties);
        } catch (Throwable e) {
            // Any Throwable from this method, a failed "ut-map" cast included, is logged with
            // pageUrl instead of reaching the caller.
            LogHelper.errorWithThrowable("trackPageLeave", pageUrl, e);
        }
    }

    @Override
    public void pauseTracking() {
        // The pause time serves as showTime in reportPageLifecycle, and as endTime too for H5
        // pages.
        showTime = System.currentTimeMillis();
    }

    /**
     * 存储所有Page的性能、埋点、监控数据
     */
    @Override
    public void onDestory() {
        try {
            JSONArray bridge = new JSONArray();
            bridge.addAll(bridgeCalls.values());
            performanceInfo.put("jsapi", bridge);
            //异常信息统一在onDestroy中发出
            JSONObject error = new JSONObject();
            if (networkErrors.size() > 0) {
                error.put("network", networkErrors);
            }
            if (jsErrors.size() > 0) {
                error.put("jserror", jsErrors);
            }
            // "error" is always written, as an empty object when no error was recorded; "crash" is
            // always 0.
            performanceInfo.put("error", error);
            performanceInfo.put("crash", 0);
            JSONArray mtops = new JSONArray();
            mtops.addAll(mtopCalls.values());
            performanceInfo.put("mtop", mtops);
            String stats = performanceInfo.toJSONString();
            LogHelper.debug("onDestory", "TrackAdapterImpl.onDestory(): " + stats);
            //统一进行发送
            Map<String, String> stat = new HashMap<>();
            stat.put("stats", stats);
            UniApi.getTracker().trackCustomEvent("zenvelix_unicorn_monitor", null, stat);
            // An exception anywhere above skips the lifecycle report; it is only logged.
            reportPageLifecycle();
        } catch (Exception e) {
            LogHelper.errorWithThrowable("onDestory", e.getMessage(), e);
        }
    }

    @Override
    public void onCreate() {
        // createTime is the base for frt, it and the show duration, so this should run before the
        // other tracking calls.
        createTime = System.currentTimeMillis();
        performanceInfo.put("url", H5Utils.stripQuery(this.pageUrl));
        performanceInfo.put("type", "h5");
        recordNavTime(pageArgs);
    }

    @Override
    public void sendPageView(String spmc) {

        if (spmParams != null) {
            // Only overwrites spm-cnt in params captured earlier; with none, the value is dropped.
            spmParams.put("spm-cnt", spmc);
        }

    }

    @Override
    public void sendTimingEvent(String eventName, long time, String app, String version, String comboKey) {
        // The first call with a non-empty app wins; later app and version values are ignored, even
        // if the kept version is null.
        if (TextUtils.isEmpty(appName) && !TextUtils.isEmpty(app)) {
            appName = app;
            appVersion = version;
        }
        if (!TextUtils.isEmpty(comboKey)) {
            comboKeys.add(comboKey);
        }
    }

    @Override
    public void sendFusionEvent(FusionMessage message, long responseTime,
                                boolean hasErrorCode) {
        String actor = message.getActor();
        // Only the two listed actors are counted; any other message is ignored.
        if (StringUtils.matchesAny(actor, "mtop_normal_sign",
            "mtop_ecode_sign")) {
            boolean isPrefetch = false;
            // isPrefetch is read from the response only when hasErrorCode is true, so a prefetch
            // with no error code is never counted.
            if (hasErrorCode) {
                Object response = message.getResponseData();
                if (response != null) {
                    JSONObject responseObject = JSON.parseObject(response
                        .toString());
                    if (responseObject != null) {
                        isPrefetch = responseObject
                            .getBooleanValue("isPrefetch");
                    }
                }
            }
            String api = (String) message.getParam("api");
            TrackMtopBean bean = new TrackMtopBean();
            // Calls with the same "api" param merge into one bean, so its counts and durations
            // accumulate across the page.
            if (mtopCalls.containsKey(api)) {
                bean = mtopCalls.get(api);
            }
            bean.api = api;
            bean.version = (String) message.getParam("v");
            // durations grows as a "|"-joined list of now minus responseTime: 120 ms then 85 ms
            // give "120|85".
            if (TextUtils.isEmpty(bean.durations)) {
                bean.durations = "";
            } else {
                bean.durations += "|";
            }
            bean.durations += String
                .valueOf(System.currentTimeMillis() - responseTime);
            if (hasErrorCode) {
                // Every counted call raises callCount and an error code also raises retryCount, so
                // retryCount never exceeds callCount.
                bean.retryCount++;
            }
            if (isPrefetch) {
                bean.prefetchCount++;
            }
            bean.callCount++;
            mtopCalls.put(bean.api, bean);
        }
    }

    /**
     * 统计JSBridge接口的调用情况
     *
     * @param api
     * @param state 0为开始调用，1为调用成功
     * @param error
     */
    @Override
    public void sendErrorEvent(String api, int state, String error) {
        JSONObject errorJSONObject = new JSONObject();
        errorJSONObject.put("pageUrl", pageUrl);
        errorJSONObject.put("api", api);
        //上报spm信息
        MonitorUtils.appendSpmInfo(context, errorJSONObject);
        // State 0 counts a call and stamps its start; state 1 marks success and adds the elapsed
        // time; any other state changes no bean.
        if (state == 0) {
            TrackBridgeBean bean = bridgeCalls.get(api);
            if (bean == null) {
                bean = new TrackBridgeBean();
                bridgeCalls.put(api, bean);
            }
            bean.callCount++;
            //记录当前时间
            bean.startTime = System.currentTimeMillis();
        } else if (state == 1) {
            TrackBridgeBean bean = bridgeCalls.get(api);
            if (bean != null) {
                bean.state = 1;
                bean.successCount++;
                //累计耗时
                if (bean.startTime != 0) {
                    bean.totalDuration += (System.currentTimeMillis() - bean
                        .startTime);
                    bean.startTime = 0;
                }
            } else {
                LogHelper.error("callBridge", "bean == null, bridgeName = " + api);
            }
        }
    }

    /**
     * 记录调试信息，同一个key只记录第一次的值
     *
     * @param key
     * @param value
     */
    @Override
    public void sendCustomEvent(String key, String value) {
        if (!debugInfo.containsKey(key)) {
            debugInfo.put(key, value);
        }
    }

    /**
     * 处理JS执行异常的统计
     */
    @Override
    public void sendClickEvent(String pageUrl, String code, String message) {
        // Each JS error is alarmed at once and also kept in jsErrors for the destroy report; the
        // pageUrl argument goes under "url", the page's own URL under "pageUrl".
        JSONObject errorItem = new JSONObject();
        errorItem.put("code", code);
        errorItem.put("message", message);
        jsErrors.add(errorItem);
        JSONObject jserror = new JSONObject();
        jserror.put("pageUrl", this.pageUrl);
        jserror.put("url", pageUrl);
        jserror.put("errorMsg", message);
        MonitorUtils.appendSpmInfo(context, jserror);
        AppMonitor.Alarm.commitFail("h5container", "jserror",
            jserror.toJSONString(),
            code, "");
    }

    /**
     * 处理网络错误的统计
     */
    @Override
    public void sendNetworkError(String url, String code) {
        // Long URLs are cut to 500 characters before the favicon check, so that check sees the cut
        // text; a null URL is recorded as null.
        if (url != null && url.length() > 500) {
            url = url.substring(0, 500);
        }
        if (url != null && url.endsWith("favicon.ico")) {
            return;
        }
        JSONObject errorItem = new JSONObject();
        errorItem.put("url", url);
        errorItem.put("code", code);
        networkErrors.add(errorItem);
        JSONObject networkError = new JSONObject();
        networkError.put("pageUrl", this.pageUrl);
        networkError.put("url", url);
        MonitorUtils.appendSpmInfo(context, networkError);
        AppMonitor.Alarm.commitFail("h5container", "network",
            networkError.toJSONString(),
            String.valueOf(code), "");
    }

    @Override
    public void flushTracks() {
        // Marks the end stamp for reportPageLifecycle; for non-H5 pages it is the base of the
        // first-render, interaction and leave durations.
        this.endTime = System.currentTimeMillis();
    }

    @Override
    public void setStartTime(long startTime) {
        t0Time = startTime;
    }

    @Override
    public void setDuration(long duration) {
        t1Time = duration;
    }

    @Override
    public void setEndTime(long endTime) {
        t2Time = endTime;
    }

    @Override
    public void setDebugMode(boolean debug) {
        // The flag given here is stored as isH5Page and picks the H5 branch of
        // reportPageLifecycle.
        this.isH5Page = debug;
    }

    @Override
    public void sendExposureEvent(String cookieUrl, String pageUrl) {
        // cookieUrl becomes the tracking URL that trackAPlusData parses, and pageUrl becomes the
        // page address it records.
        String[] cookies = H5Utils.getCookies(context, cookieUrl);
        trackAPlusData(cookieUrl, pageUrl, cookies);
    }

    @Override
    public String getParam(String key) {
        return spmParams == null ? null : spmParams.get(key);
    }

    public void setSpmParams(HashMap<String, String> params) {
        if (params != null) {
            // A shallow copy, so later changes to the caller's map do not reach spmParams; a null
            // map keeps the previous params.
            spmParams = (HashMap<String, String>) params.clone();
        }
    }

    public void trackAPlusData(String pageUrl, String mUrl, String[] coockies) {
        // Empty or null URLs return at once; a malformed pageUrl throws inside the try and is only
        // logged.
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(mUrl)) {
            return;
        }
        try {
            URL url = new URL(pageUrl);
            String host = url.getHost();
            String queryStr = url.getQuery();
            String path = url.getPath();
            HashMap<String, String> queryMap = H5Utils.parseParamString(queryStr);
            HashMap<String, String> tagCookies = H5Utils.toCookieMap(coockies);
            HashMap<String, String> param = new HashMap<>();
            String pageMatchUrl = H5Utils.getBaseUrl(mUrl);
            /**
             * 添加字段 _h5url 是 页面的原始地址，不会被裁剪
             *        url是裁剪后的地址
             */
            param.put("_h5url", mUrl);
            param.put("url", H5Utils.stripQuery(mUrl));
            if (queryMap.containsKey("spm-cnt")) {
                param.put("_spmcnt", queryMap.get("spm-cnt"));
                param.put("spm-cnt", queryMap.get("spm-cnt"));
            }
            if (queryMap.containsKey("spm-pre")) {
                param.put("spm-pre", queryMap.get("spm-pre"));
            }
            if (queryMap.containsKey("pre")) {
                param.put("_pre", queryMap.get("pre"));
            }
            if (tagCookies != null && tagCookies.size() > 0) {
                if (tagCookies.containsKey("cna")) {
                    param.put("_cna", tagCookies.get("cna"));
                }
                if (tagCookies.containsKey("lzsid")) {
                    param.put("_lzsid", tagCookies.get("lzsid"));
                }
            }
            // All query entries are copied after the derived ones and can overwrite them: a query
            // carrying "url" replaces the stripped mUrl set above.
            param.putAll(queryMap);
            param.put("_ish5", "1");
            param.put("_toUT", "2");

            // Each host has its own path and any other host records nothing; this first host
            // forwards only the raw query map.
            if (host.equals("log.m.taobao.com")) {
                UniApi.getTracker().trackApUri(context, queryMap);
            } else if (host.equals("log.mmstat.com")) {

                LogHelper.debug("H5CacheManage.PAGE_STAT_HOST",
                    pageUrl + "");
                if (queryMap.containsKey("keepword")) {
                    String keepword = queryMap.get("keepword");
                    if (!TextUtils.isEmpty(keepword)) {
                        // keepword "1" returns before the params are stored, so the earlier SPM
                        // params stay in place.
                        if ("1".equals(keepword)) {
                            return;
                        }
                    }
                }
                param.put("isInterecptCall", "1");
                param.put("Page", pageMatchUrl);
                // The stored copy is what stopTracking later pushes to the tracker along with the
                // page-property updates.
                setSpmParams(param);
                if (queryMap != null && queryMap.containsKey("spm-cnt")) {
                    UniApi.getTracker().getTrackContext().addProperties(tagCookies);
                }
            } else if (host.equals("wgo.mmstat.com")) {
                if (queryMap.containsKey("gokey")) {
                    String gokey = queryMap.get("gokey");
                    HashMap<String, String> gokeyMaps = H5Utils
                        .parseParamString(URLDecoder.decode(gokey, "UTF-8"));
                    if (gokeyMaps.containsKey("keepword")) {
                        String keepword = gokeyMaps.get("keepword");
                        if (!TextUtils.isEmpty(keepword)) {
                            if ("1".equals(keepword)) {
                                return;
                            }
                        }
                    }
                }
                if (queryMap != null && queryMap.containsKey("spm-cnt")) {
                    UniApi.getTracker().getTrackContext().addProperties(tagCookies);
                }
                // Sent with the stripped page URL, the tracking URL's path and the merged param
                // map; SPM params are not stored on this host.
                UniApi.getTracker().trackEvent(getPageUrl(), path, param);

            }
        } catch (Exception e) {
            LogHelper.errorWithThrowable("trackAPlusData",
                e.getMessage(), e);
        }
    }

}
