/*
 * Reports the web container's health to the app monitor. Alarm points record one success or
 * failure, sent both as an alarm and as a custom tracking event carrying the same fields. Stat
 * points record dimension and measure values. registerLifecycleMonitor declares the lifecycle
 * point with exactly the names reportLifecycle later fills through commitStat. The empty-page
 * reports add the current page's spm values through appendSpmInfo before raising a failure alarm.
 */
package mivevan.android.unicorn.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.ut.mini.UTAnalytics;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.util.LogHelper;

import java.util.HashMap;
import java.util.Map;

public class MonitorUtils {

    /**
     * Copies the spm-url and spm-cnt values the default tracker holds for this context into
     * params, skipping any that are null or empty. With no page properties, params is left
     * unchanged.
     */
    public static void appendSpmInfo(Context context, JSONObject params) {
        Map<String, String> props = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(context);
        if (props != null) {
            String spmUrl = props.get("spm-url");
            if (!TextUtils.isEmpty(spmUrl)) {
                params.put("spm-url", spmUrl);
            }
            String spmCnt = props.get("spm-cnt");
            if (!TextUtils.isEmpty(spmCnt)) {
                params.put("spm-cnt", spmCnt);
            }
        }
    }

    /**
     * Module h5container, point lifecycle: two dimensions and six measures, matching the keys
     * reportLifecycle puts into its maps.
     */
    public static void registerLifecycleMonitor() {
        registerMonitor("h5container", "lifecycle",
                new String[]{"url", "preRender"},
                new String[]{"routerCall", "cInit", "loadURL", "pageAppear", "pageAvailable", "cDestory"});
    }

    /**
     * Nothing is reported for a null or empty pageUrl. The alarm params carry pageUrl, any spm
     * values, and loadTime under the key time.
     */
    public static void reportEmptyPage(Context context, String pageUrl, Object loadTime) {
        if (!TextUtils.isEmpty(pageUrl)) {
            JSONObject params = new JSONObject();
            params.put("pageUrl", pageUrl);
            appendSpmInfo(context, params);
            params.put("time", loadTime);
            MonitorUtils.commitAlarmFail("empty_page", "-1",
                    "", params);
        }
    }

    /**
     * Works like reportEmptyPage but uses the empty_page_new point and sends ratio in place of a
     * load time.
     */
    public static void reportEmptyPageRatio(Context context, String pageUrl, float ratio) {
        if (!TextUtils.isEmpty(pageUrl)) {
            JSONObject params = new JSONObject();
            params.put("pageUrl", pageUrl);
            appendSpmInfo(context, params);
            params.put("ratio", ratio);
            MonitorUtils.commitAlarmFail("empty_page_new", "-1",
                    "", params);
        }
    }

    /**
     * Builds one flat string map: the fixed base fields first, then the converted params, so a
     * params key such as page or errorCode overwrites the base value. The alarm gets the raw
     * params as JSON when they are present, while the custom event always gets the merged map.
     */
    public static void commitAlarmFail(String monitorPoint, String errorCode, String errorMsg, Map params) {

        Map<String, String> args = new HashMap<>();
        args.put("bizType", "base");
        args.put("page", "h5container");
        args.put("monitorPoint", monitorPoint);
        args.put("successCount", "0");
        args.put("failCount", "1");
        args.put("errorCode", errorCode);
        args.put("errorMsg", errorMsg);
        if (params != null) {
            args.putAll(ConvertUtils.toStringMap(params));
            AppMonitor.Alarm.commitFail("h5container", monitorPoint,
                    JSON.toJSONString(params), errorCode, errorMsg);
        } else {
            AppMonitor.Alarm.commitFail("h5container", monitorPoint, errorCode, errorMsg);
        }

        UniApi.getUserTracker().trackCustomEvent("H5containerMonitor", null, args);
        LogHelper.debug("monitorAlarmCommitFailed", JSON.toJSONString(args));
    }

    /**
     * Mirrors commitAlarmFail with counts of 1 and 0 and no error code or message; params again
     * override the base fields.
     */
    public static void commitAlarmSuccess(String monitorPoint, Map params) {
        Map<String, String> args = new HashMap<>();
        args.put("bizType", "base");
        args.put("page", "h5container");
        args.put("monitorPoint", monitorPoint);
        args.put("successCount", "1");
        args.put("failCount", "0");

        if (params != null) {
            args.putAll(ConvertUtils.toStringMap(params));
            AppMonitor.Alarm.commitSuccess("h5container", monitorPoint,
                    JSON.toJSONString(params));
        } else {
            AppMonitor.Alarm.commitSuccess("h5container", monitorPoint);
        }

        UniApi.getUserTracker().trackCustomEvent("H5containerMonitor", null, args);
        LogHelper.debug("monitorAlarmCommitSuccess", JSON.toJSONString(args));
    }

    /**
     * Returns silently when monitorPoint is empty or dimensions is null. Measures are optional: a
     * null or empty map commits the dimensions with a null measure set.
     */
    public static void commitStat(String module, String monitorPoint, HashMap<String, String> dimensions, HashMap<String, Double> measures) {
        if (TextUtils.isEmpty(monitorPoint) || dimensions == null) {
            return;
        }
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setMap(dimensions);

        if (measures != null && measures.size() > 0) {
            MeasureValueSet measureValueSet = MeasureValueSet.create();
            for (String measureName : measures.keySet()) {
                measureValueSet.setValue(measureName, measures.get(measureName));
            }

            LogHelper.debugFormat("monitorStatCommit",
                    "key: %s, dimension: %s, measure: %s", monitorPoint,
                    JSON.toJSONString(dimensions),
                    JSON.toJSONString(measures));

            AppMonitor.Stat.commit(module, monitorPoint, dimensionValueSet, measureValueSet);
        } else {
            LogHelper.debugFormat("monitorStatCommit",
                    "key: %s", monitorPoint);
            AppMonitor.Stat.commit(module, monitorPoint, dimensionValueSet, null);
        }

    }

    /**
     * Each timestamp is widened to a double (1500L becomes 1500.0), and preRender is stored as the
     * string 1 or 0. Everything is committed to the lifecycle point under h5container.
     */
    public static void reportLifecycle(String url, boolean preRender, long routerCall, long cInit, long loadUrl, long pageAppear,
                                long pageAvailable, long cDestory) {
        HashMap<String, String> dimensions = new HashMap<>();
        dimensions.put("url", url);
        dimensions.put("preRender", preRender ? "1" : "0");

        HashMap<String, Double> measures = new HashMap<>();
        measures.put("routerCall", new Long(routerCall).doubleValue());
        measures.put("cInit", new Long(cInit).doubleValue());
        measures.put("loadURL", new Long(loadUrl).doubleValue());
        measures.put("pageAppear", new Long(pageAppear).doubleValue());
        measures.put("pageAvailable", new Long(pageAvailable).doubleValue());
        measures.put("cDestory", new Long(cDestory).doubleValue());

        MonitorUtils.commitStat("h5container", "lifecycle",
                dimensions,
                measures);
    }

    /**
     * Needs a non-empty point and at least one dimension, otherwise nothing is registered. A null
     * or empty measures array registers the point with its dimensions only.
     */
    public static void registerMonitor(String page, String monitorPoint, String[] dimensions, String[] measures) {
        if (TextUtils.isEmpty(monitorPoint) || dimensions == null || dimensions.length == 0) {
            return;
        }
        DimensionSet dimensionSet = DimensionSet.create();
        for (int i = 0; i < dimensions.length; i++) {
            dimensionSet.addDimension(dimensions[i]);
        }

        if (measures != null && measures.length > 0) {
            MeasureSet measureSet = MeasureSet.create();
            for (int i = 0; i < measures.length; i++) {
                measureSet.addMeasure(measures[i]);
            }

            LogHelper.info("registerAppMonitor", monitorPoint);
            AppMonitor.register(page, monitorPoint, measureSet, dimensionSet);

        } else {
            LogHelper.info("registerAppMonitor", monitorPoint);
            AppMonitor.register(page, monitorPoint, null, dimensionSet);
        }
    }
}
