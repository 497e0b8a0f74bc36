/*
 * Reports cache events to AppMonitor under the module "fcache". It sends timed stat points for app
 * updates, full task updates and main control updates; success or fail alarms for config fetches,
 * main file updates and resource loads; and a counter for uninitialized use. Each stat point
 * registers its dimensions and measures the first time it is tracked, guarded by its own static
 * flag. startFullTask and finishFullTask share a static start record to measure the full task
 * duration and fire a one-shot callback.
 */
package mivevan.android.fcache.utils;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import mivevan.android.fcache.FCacheRequest;
import mivevan.android.fcache.download.FullTaskUpdateCallback;
import mivevan.android.fcache.log.FLog;

public class MonitorUtil {
    /**
     * Set by setFullTaskCallback and cleared after finishFullTask calls it, so each callback that
     * is set fires at most once.
     */
    private static FullTaskUpdateCallback fullTaskCallback;
    private static boolean appUpdateRegistered;
    private static boolean mainControlRegistered;
    private static boolean fullTaskRegistered;

    /**
     * Version and start time in milliseconds from the most recent startFullTask; a later start
     * replaces an earlier one.
     */
    private static Pair<String, Long> fullTaskStart;

    public static FullTaskUpdateCallback getFullTaskCallback() {
        return fullTaskCallback;
    }

    public static String getShortUrl(String url) {
        if (url != null) {
            url = FCacheUtil.stripQuery(url);
            if (url.indexOf("//") > 0) {
                url = url.substring(url.indexOf("//"));
            }
        }

        return url;
    }

    public static void setFullTaskCallback(FullTaskUpdateCallback callback) {
        fullTaskCallback = callback;
    }

    private static void trackAppUpdate(String bundleV, String bundleName, String fromVersion, String toVersion, String errorCode, long t, long qt) {
        // Registration runs once, on the first call, before this point's first commit.
        if (!appUpdateRegistered) {
            appUpdateRegistered = true;

            DimensionSet dimensionSet = DimensionSet.create()
                    .addDimension("v")
                    .addDimension("name")
                    .addDimension("errorCode")
                    .addDimension("fromv")
                    .addDimension("tov");

            MeasureSet measureSet = MeasureSet.create()
                    .addMeasure("successCount")
                    .addMeasure("failCount")
                    .addMeasure("t")
                    .addMeasure("qt");
            AppMonitor.register("fcache", "app_update", measureSet, dimensionSet);
        }

        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue("v", bundleV);
        dimensionValueSet.setValue("name", bundleName);
        dimensionValueSet.setValue("errorCode", errorCode);
        dimensionValueSet.setValue("fromv", fromVersion);
        dimensionValueSet.setValue("tov", toVersion);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        // Success and failure are exclusive counts taken from errorCode: null reports successCount
        // 1 and failCount 0, and any error code reports the reverse.
        measureValueSet.setValue("successCount", errorCode == null ? 1 : 0);
        measureValueSet.setValue("failCount", errorCode == null ? 0 : 1);
        measureValueSet.setValue("t", t);
        measureValueSet.setValue("qt", qt);

        if (errorCode == null) {
            FLog.debugFormat("trackAppUpdate", "应用 %s 下载成功, 耗时：%d, 总耗时：%d, from = %s, to = %s", bundleName, t, qt, fromVersion, toVersion);
        } else {
            FLog.debugFormat("trackAppUpdate", "应用 %s 下载失败, errorcode: %s", bundleName, errorCode);
        }

        AppMonitor.Stat.commit("fcache", "app_update", dimensionValueSet, measureValueSet);
    }

    public static void trackAppUpdateWithError(String bundleV, String bundleName, String fromVersion, String toVersion, String errorCode) {
        // Failures carry zero for both timings.
        trackAppUpdate(bundleV, bundleName, fromVersion, toVersion, errorCode, 0L, 0L);
    }

    /**
     * t1 and qt are start timestamps, not durations: both are subtracted from the current time, so
     * a t1 taken 300 ms ago reports t = 300.
     */
    public static void trackAppUpdateTime(String bundleV, String bundleName, String fromVersion, String toVersion, long t1, long qt) {
        trackAppUpdate(bundleV, bundleName, fromVersion, toVersion, null, System.currentTimeMillis() - t1, System.currentTimeMillis() - qt);
    }

    public static void commitBundleConfigAlarm(boolean isSucc) {
        if (isSucc) {
            AppMonitor.Alarm.commitSuccess("fcache", "fetch_bundle_config");
        } else {
            // Failures always report code "-1" with an empty message.
            AppMonitor.Alarm.commitFail("fcache", "fetch_bundle_config", "-1", "");
        }
    }

    public static void commitMasterConfigAlarm(boolean isSucc, String t, String rule) {
        if (isSucc) {
            // Only non-empty t and rule values go into the success argument, so when both are
            // empty the argument is "{}".
            JSONObject data = new JSONObject();
            if (!TextUtils.isEmpty(t)) {
                data.put("t", t);
            }

            if (!TextUtils.isEmpty(rule)) {
                data.put("rule", rule);
            }
            AppMonitor.Alarm.commitSuccess("fcache", "fetch_master_config", data.toJSONString());
        } else {
            AppMonitor.Alarm.commitFail("fcache", "fetch_master_config", "-1", "");
        }
    }

    private static void trackFullTaskUpdate(String bundleV, long t) {
        if (!fullTaskRegistered) {
            fullTaskRegistered = true;
            DimensionSet dimensionSet = DimensionSet.create().addDimension("v");
            MeasureSet measureSet = MeasureSet.create().addMeasure("t");
            AppMonitor.register("fcache", "full_task_update", measureSet, dimensionSet);
        }

        FLog.debugFormat("trackFullTaskUpdate", "全链路埋点 v：%s, 耗时：%d", bundleV, t);
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue("v", bundleV);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue("t", t);

        AppMonitor.Stat.commit("fcache", "full_task_update", dimensionValueSet, measureValueSet);
    }

    public static void finishFullTask(String bundleV) {
        // Reports only when the version matches the one started. The elapsed time is now minus the
        // stored start, so a task started at 1000 and finished at 4500 gives t = 3500. The start
        // record is kept, so a second matching finish reports again, but without the callback.
        if (fullTaskStart != null && TextUtils.equals(bundleV, fullTaskStart.first)) {
            trackFullTaskUpdate(bundleV, System.currentTimeMillis() - fullTaskStart.second);
            if (fullTaskCallback != null) {
                fullTaskCallback.onFinish();
                fullTaskCallback = null;
            }
        }
    }

    public static void startFullTask(String bundleV) {
        fullTaskStart = new Pair<>(bundleV, System.currentTimeMillis());
    }


    private static void trackMainControlUpdate(String bundleV, String errorCode, long t, String source) {
        if (!mainControlRegistered) {
            mainControlRegistered = true;

            // main_control_update also has a channel dimension, filled from source.
            DimensionSet dimensionSet = DimensionSet.create()
                    .addDimension("v")
                    .addDimension("errorCode").addDimension("channel");

            MeasureSet measureSet = MeasureSet.create()
                    .addMeasure("successCount")
                    .addMeasure("failCount")
                    .addMeasure("t");
            AppMonitor.register("fcache", "main_control_update", measureSet, dimensionSet);
        }

        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue("v", bundleV);
        dimensionValueSet.setValue("errorCode", errorCode);
        dimensionValueSet.setValue("channel", source);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue("successCount", errorCode == null ? 1 : 0);
        measureValueSet.setValue("failCount", errorCode == null ? 0 : 1);
        measureValueSet.setValue("t", t);

        AppMonitor.Stat.commit("fcache", "main_control_update", dimensionValueSet, measureValueSet);
    }

    /**
     * Result-only reports send t = 0; the time variant below derives t from the start timestamp t1
     * and always counts as a success.
     */
    public static void trackMainControlUpdateResult(String bundleV, String errorCode, String source) {
        trackMainControlUpdate(bundleV, errorCode, 0L, source);
    }

    public static void trackMainControlUpdateTime(String bundleV, long t1, String source) {
        trackMainControlUpdate(bundleV, null, System.currentTimeMillis() - t1, source);
    }

    public static void commitMainFileAlarm(boolean isSucc, String bundleName, String bundleV) {
        if (isSucc) {
            // Only non-empty name and v values go into the success argument.
            JSONObject data = new JSONObject();
            if (!TextUtils.isEmpty(bundleName)) {
                data.put("name", bundleName);
            }
            if (!TextUtils.isEmpty(bundleV)) {
                data.put("v", bundleV);
            }
            AppMonitor.Alarm.commitSuccess("fcache", "main_file_update", data.toJSONString());
        } else {
            AppMonitor.Alarm.commitFail("fcache", "main_file_update", "-1", "");
        }
    }


    /**
     * Unlike stripQuery, this cuts at the first "?" even in combo urls, so "h/??a.js" is counted
     * as "h/".
     */
    public static void countNoInitialize(String url) {
        String cleanUrl = url;
        if (cleanUrl != null && cleanUrl.indexOf("?") > 0) {
            cleanUrl = cleanUrl.substring(0, cleanUrl.indexOf("?"));
        }
        AppMonitor.Counter.commit("fcache", "no_initialize", cleanUrl, 1);
    }


    /**
     * Builds one JSON argument for both outcomes. page and url are shortened with getShortUrl, and
     * the cache id keeps its first two dot parts ("a.b.c.d" becomes "a.b", while "a" stays "a").
     * app and v are added only when non-empty, while source and master_v are always present.
     */
    public static void trackResourceLoad(boolean success, FCacheRequest request, String bundleName, String bundleV, String errorcode, String masterV) {
        JSONObject argObj = new JSONObject();
        if (!TextUtils.isEmpty(request.getReferer())) {
            argObj.put("page", getShortUrl(request.getReferer()));
        }

        String spm = request.getCacheId();
        if (!TextUtils.isEmpty(spm)) {
            String[] tmp = spm.split("\\.");
            argObj.put("spm", tmp.length > 1 ? tmp[0] + "." + tmp[1] : spm);
        }

        argObj.put("source", request.getSource().name());
        argObj.put("url", getShortUrl(request.getUrl()));

        if (!TextUtils.isEmpty(bundleName)) {
            argObj.put("app", bundleName);
        }

        if (!TextUtils.isEmpty(bundleV)) {
            argObj.put("v", bundleV);
        }
        argObj.put("master_v", masterV);
        String argString = argObj.toJSONString();
        FLog.debugFormat("loadResource", "load_%s %s", success ? "success" : "fail", argString);
        if (success) {
            AppMonitor.Alarm.commitSuccess("fcache", "res_load", argString);
        } else {
            // The failure alarm sends the argument string with the given error code and an empty
            // message.
            AppMonitor.Alarm.commitFail("fcache", "res_load", argString, errorcode, "");
        }
    }
}
