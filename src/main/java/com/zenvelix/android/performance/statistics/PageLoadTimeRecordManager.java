/*
 * Records page-load timing marks for named stages and commits them as one tracking event. Start
 * and end calls store timestamps in stageTimes, and each end also computes a duration string into
 * stageDurations. reportPageLoadTime or reportStage then merge caller extras, page identifiers,
 * durations and raw start/end timestamps into one argument map, send it to the user tracker and
 * log it as JSON. A stage must be started before its end counts, and a full report clears both
 * maps so the next page load starts empty.
 */
package com.zenvelix.android.performance.statistics;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvelix.android.performance.PagePerformanceKit;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面加载耗时埋点
 */
public class PageLoadTimeRecordManager {
    /**
     * Cache state, sent as the isCache argument by its integer value from 0 to 2.
     */
    public enum CACHE_TYPE {
        CACHE_TYPE_NO(0), CACHE_TYPE_ING(1), CACHE_TYPE_DONE(2);

        private int mValue;

        CACHE_TYPE(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public static final String STAGE_PRE_START = "Start";
    public static final String STAGE_ROUTER = "router";
    public static final String STAGE_PAGE_INIT = "pageInit";
    public static final String STAGE_DATA_PARSE = "dataParse";
    public static final String STAGE_REQUEST_SERVER_DATA = "requestServerData";
    public static final String STAGE_GET_DATA = "getData";
    public static final String STAGE_RENDER = "render";
    public static final String STAGE_PRE_END = "End";

    private String spmCnt;
    private String spmUrl;
    /**
     * Raw timestamps keyed by stage name; a later stageStart for the same name replaces the entry.
     */
    private Map<String, StageTime> stageTimes = new HashMap<>();
    /**
     * Durations are kept as strings so they can be merged straight into the tracker arguments.
     */
    private Map<String/*stage*/, String/*stage duration*/> stageDurations = new HashMap<>();

    public PageLoadTimeRecordManager(Activity activity, String spmCnt, String spmUrl) {
        this.spmCnt = spmCnt;
        this.spmUrl = spmUrl;
    }

    private void clearStages() {
        stageTimes.clear();
        stageDurations.clear();
    }

    /**
     * Turns a stored duration back into a number for summing; empty or unparsable text counts as
     * 0.
     */
    private long parseDuration(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }

        try {
            return Long.parseLong(duration);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 结束标记:数据加载器
     */
    public void getDataEnd(long ts) {
        stageEnd(STAGE_GET_DATA, ts);
    }

    /**
     * 开始标记:数据加载器
     */
    public void getDataStart(long ts) {
        stageStart(STAGE_GET_DATA, ts);
    }

    /**
     * 结束标记:页面初始化包括数据解析初始化UI
     */
    public void pageInitEnd(long ts) {
        stageEnd(STAGE_PAGE_INIT, ts);
    }

    /**
     * 开始标记:页面初始化,包括数据解析初始化常规UI
     */
    public void pageInitStart(long ts) {
        stageStart(STAGE_PAGE_INIT, ts);
        // The aggregate "total" stage begins at the same timestamp as page init and is ended by
        // renderEnd.
        stageStart("total", ts);
    }

    /**
     * 结束标记:真实的页面渲染结束
     */
    public void renderEnd(long ts) {
        stageEnd(STAGE_RENDER, ts);
        // Ending the aggregate here makes its duration span from pageInitStart to the end of
        // rendering.
        stageEnd("total", ts);
    }

    /**
     * 开始标记:真实的页面渲染开始
     */
    public void renderStart(long ts) {
        stageStart(STAGE_RENDER, ts);
    }

    public void reportPageLoadTime(boolean success, boolean isFirstRender, CACHE_TYPE status, HashMap<String, String> extra) {
        HashMap<String, String> args = new HashMap<>();

        if (extra != null) {
            args.putAll(extra);
        }

        // Fixed keys are written after the extras, so they replace caller values with the same
        // names.
        args.put("spmCnt", spmCnt);
        args.put("success", String.valueOf(success));
        args.put("spm-url", spmUrl);
        args.put("isFirstRender", isFirstRender ? "1" : "0");
        args.put("isCache", status != null ? String.valueOf(status.mValue) : "0");

        if (!stageDurations.isEmpty()) {
            args.putAll(stageDurations);

            // When neither a measured stage nor the extras supply "total" on a non-first render,
            // total is rebuilt from getData and render only; e.g. getData "120" plus render "80"
            // gives "200", while router and pageInit are left out.
            if (!isFirstRender && !args.containsKey("total")) {
                long total = 0;
                for (String stage : stageDurations.keySet()) {
                    if (!STAGE_GET_DATA.equals(stage) && !STAGE_RENDER.equals(stage)) {
                        continue;
                    }
                    total += parseDuration(stageDurations.get(stage));
                }
                args.put("total", String.valueOf(total));
            }
        }

        // Each stage also adds raw timestamps under its name plus Start or End, e.g. renderStart
        // and renderEnd.
        for (String key : stageTimes.keySet()) {
            StageTime time = stageTimes.get(key);
            if (time != null) {
                args.put(key + STAGE_PRE_START, String.valueOf(time.start));
                args.put(key + STAGE_PRE_END, String.valueOf(time.end));
            }
        }

        UniApi.getUserTracker().trackCommitEvent("page_load_time_record", "page_zenvelix_common", args);
        // 性能质量监控埋点
        if (PagePerformanceKit.getInstance().isPreReqEnable("h5_perf_data_monitor", false) && !TextUtils.isEmpty(spmCnt)){
            // The performance event is sent only when the feature flag is on and spmCnt has at
            // least two dot-separated parts; "a.b.c" gives the event id
            // "a.b.performance.timeTrace".
            String[] splits = spmCnt.split("\\.");

            if (splits.length > 1) {
                UniApi.getUserTracker().uploadClickProps(null, "H5PerformanceTimeTrace", args,splits[0]+"."+splits[1]+ ".performance.timeTrace");;
            }
        }
        String logStr = JSON.toJSONString(args);
        UniApi.getLogger().d("PageLoadTimeRecordManager", "report args = " + logStr);

        // Clearing after reporting keeps one load's stages out of the next report.
        clearStages();
    }

    /**
     * 上报各阶段耗时
     *
     * @param stage 若不为空则上报指定该阶段耗时,未指定则上报未上报的阶段
     */
    public void reportStage(String stage, HashMap<String, String> extra) {
        HashMap<String, String> args = new HashMap<>();

        if (extra != null) {
            args.putAll(extra);
        }

        args.put("spmCnt", spmCnt);

        // With no stage named, every pending duration and timestamp is sent and both maps are
        // emptied.
        if (TextUtils.isEmpty(stage)) {
            if (!stageDurations.isEmpty()) {
                args.putAll(stageDurations);
            }

            for (String key : stageTimes.keySet()) {
                StageTime time = stageTimes.get(key);
                if (time != null) {
                    args.put(key + STAGE_PRE_START, String.valueOf(time.start));
                    args.put(key + STAGE_PRE_END, String.valueOf(time.end));
                }
            }

            clearStages();
        } else { //上报指定的阶段
            // With a stage named, only that stage is sent and then removed, leaving other pending
            // stages for later reports.
            args.put(stage, String.valueOf(stageDurations.get(stage)));
            StageTime time = stageTimes.get(stage);
            if (time != null) {
                args.put(stage + STAGE_PRE_START, String.valueOf(time.start));
                args.put(stage + STAGE_PRE_END, String.valueOf(time.end));
            }

            stageDurations.remove(stage);
            stageTimes.remove(stage);
        }

        UniApi.getUserTracker().trackCommitEvent("page_load_time_record", "page_zenvelix_common", args);
        String logStr = JSON.toJSONString(args);
        UniApi.getLogger().d("PageLoadTimeRecordManager", "report args = " + logStr);

    }

    /**
     * 结束标记:数据加载前路由
     */
    public void routerEnd(long ts) {
        stageEnd(STAGE_ROUTER, ts);
    }

    /**
     * 开始标记:数据加载前路由
     */
    public void routerStart(long ts) {
        stageStart(STAGE_ROUTER, ts);
    }

    public void stageEnd(String stage, long ts) {
        if (TextUtils.isEmpty(stage)) {
            return;
        }
        // An end with no matching start, or with a start of 0 or less, is ignored and records
        // nothing.
        StageTime time = stageTimes.get(stage);
        if (time != null && time.start > 0) {
            // A ts of 0 or less means the current clock, the same rule stageStart uses.
            time.end = ts > 0 ? ts : System.currentTimeMillis();

            // A zero-length stage is stored as 1 and an end before its start as -1; e.g. start
            // 1000 with end 1000 gives "1", with end 900 gives "-1".
            if (time.end > time.start) {
                stageDurations.put(stage, String.valueOf(time.end - time.start));
            } else if (time.end == time.start) {
                stageDurations.put(stage, String.valueOf(1));
            } else {
                stageDurations.put(stage, String.valueOf(-1));
            }
        }
    }

    public void stageStart(String stage, long ts) {
        if (TextUtils.isEmpty(stage)) {
            return;
        }
        StageTime time = new StageTime();
        // Restarting a stage discards its earlier timestamps, but its earlier duration stays in
        // stageDurations until the next end overwrites it.
        time.start = ts > 0 ? ts : System.currentTimeMillis();

        stageTimes.put(stage, time);
    }

    public static class StageTime {
        public long start;
        public long end;
    }
}
