/*
 * Measures page-load phases under enum-keyed stages and reports them once rendering ends.
 * pageInitStart resets the map and opens both the overall total and page-init stages, the combined
 * methods close one stage and open the next with a shared timestamp, and renderEnd closes render
 * and total and, in its reporting overloads, calls reportPageLoadTime. That method assembles page
 * identifiers plus cache and first-render flags, then reportStages adds per-stage durations and
 * timestamps and commits one tracker event. Only the first report of an instance is flagged as
 * first render.
 */
package com.zenvelix.android.performance.statistics;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class PageLoadTimeTrackRecorder {
    public enum STAGE_TYPE {
        /**
         * 页面初始化
         */
        PAGE_INIT("pageInit"),

        /**
         * 数据加载，如网络
         */
        GET_DATA("getData"),

        /**
         * 页面渲染
         */
        RENDER("render"),

        /**
         * 全过程
         */
        TOTAL("total");

        private String mValue;

        STAGE_TYPE(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Cache state sent as isCache by its integer value; reportPageLoadTime omits the key when
     * status is null.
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

    /**
     * 页面加载耗时-单阶段
     */
    public static class PageLoadStageTime {
        public long start;
        public long end;

        /**
         * Positive difference when end is after start, 1 when equal, -1 otherwise, which covers a
         * stage started but never ended because end stays 0; e.g. start 5000 with end 0 gives -1.
         */
        public long getPeriodTime() {
            if (end > start) {
                return end - start;
            } else if (end == start) {
                return 1;
            } else {
                return -1;
            }
        }
    }


    private String spmCnt;
    private String spmUrl;
    /**
     * True until the first reportPageLoadTime call, so only that report carries isFirstRender "1".
     */
    private boolean firstRender = true;
    /**
     * Holds only started stages; cleared by pageInitStart and after a report passes its checks.
     */
    private final Map<String/*STAGE_TYPE.value*/, PageLoadStageTime> stageTimes = new HashMap<>();

    public PageLoadTimeTrackRecorder(@NonNull String spmCnt, String spmUrl) {
        this.spmCnt = spmCnt;
        this.spmUrl = spmUrl;
    }

    public void getDataEnd() {
        getDataEnd(0);
    }

    public void getDataEnd(long ts) {
        timeTrackEnd(STAGE_TYPE.GET_DATA, ts);
    }

    public void getDataEndAndStartRender() {
        getDataEnd();
        renderStart();
    }

    /**
     * One timestamp for both calls leaves no gap between the end of getData and the start of
     * render.
     */
    public void getDataEndAndStartRender(long ts) {
        getDataEnd(ts);
        renderStart(ts);
    }

    public void getDataStart() {
        getDataStart(0);
    }

    public void getDataStart(long ts) {
        timeTrackStart(STAGE_TYPE.GET_DATA, ts);
    }

    public void pageInitEnd() {
        pageInitEnd(0);
    }

    public void pageInitEnd(long ts) {
        timeTrackEnd(STAGE_TYPE.PAGE_INIT, ts);
    }

    public void pageInitEndAndStartGetData() {
        pageInitEnd();
        getDataStart();
    }

    public void pageInitEndAndStartGetData(long ts) {
        pageInitEnd(ts);
        getDataStart(ts);
    }

    public void pageInitStart() {
        pageInitStart(0);
    }

    public void pageInitStart(long ts) {
        // Clearing here drops any unreported stages from an earlier load before new timing begins.
        stageTimes.clear();
        timeTrackStart(STAGE_TYPE.TOTAL, ts);
        timeTrackStart(STAGE_TYPE.PAGE_INIT, ts);
    }

    public void renderEnd(boolean success) {
        // These overloads pass ts 0, which timeTrackEnd turns into the current time.
        renderEnd(0, success, CACHE_TYPE.CACHE_TYPE_NO, null);
    }

    public void renderEnd(boolean success, CACHE_TYPE status) {
        renderEnd(0, success, status, null);
    }

    public void renderEnd(boolean success, CACHE_TYPE status, HashMap<String, String> extra) {
        renderEnd(0, success, status, extra);
    }

    public void renderEnd() {
        renderEnd(0);
    }

    public void renderEnd(long ts) {
        timeTrackEnd(STAGE_TYPE.RENDER, ts);
        timeTrackEnd(STAGE_TYPE.TOTAL, ts);
    }

    /**
     * Closes render and then total at the same timestamp, then reports at once.
     */
    public void renderEnd(long ts, boolean success, CACHE_TYPE status, HashMap<String, String> extra) {
        timeTrackEnd(STAGE_TYPE.RENDER, ts);
        timeTrackEnd(STAGE_TYPE.TOTAL, ts);

        reportPageLoadTime(success, status, extra);
    }

    public void renderStart() {
        renderStart(0);
    }

    public void renderStart(long ts) {
        timeTrackStart(STAGE_TYPE.RENDER, ts);
    }

    public void setSpmCnt(String spmCnt) {
        this.spmCnt = spmCnt;
    }

    public void setSpmUrl(String spmUrl) {
        this.spmUrl = spmUrl;
    }

    public void timeTrackEnd(STAGE_TYPE stage, long ts) {
        try {
            String stageName = stage.getValue();
            if (TextUtils.isEmpty(stageName)) {
                return;
            }
            PageLoadStageTime time = stageTimes.get(stageName);
            // Ends without a start are ignored; ending twice overwrites the end time with the
            // later value.
            if (time != null && time.start > 0) {
                time.end = ts > 0 ? ts : System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void timeTrackStart(STAGE_TYPE stage, long ts) {
        // A null stage throws inside the try, the exception is printed, and the map is left
        // unchanged.
        try {
            String stageName = stage.getValue();
            if (TextUtils.isEmpty(stageName)) {
                return;
            }
            PageLoadStageTime time = new PageLoadStageTime();
            // Restarting a stage replaces its earlier start and end completely.
            time.start = ts > 0 ? ts : System.currentTimeMillis();
            stageTimes.put(stageName, time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TA打点上报
     */
    private void reportStages(HashMap<String, String> extra) {
        HashMap<String, String> args = new HashMap<>();

        // extra here is the map built by reportPageLoadTime; without a non-empty spmCnt nothing is
        // sent and stageTimes is kept.
        if (extra == null || extra.size() == 0) {
            return;
        }

        if (TextUtils.isEmpty(extra.get("spmCnt"))) {
            return;
        }

        try {
            args.putAll(extra);
            if (stageTimes.size() > 0) {
                long totalTime = 0;
                for (String key : stageTimes.keySet()) {
                    PageLoadStageTime time = stageTimes.get(key);
                    if (time != null) {
                        // The summed fallback covers every recorded stage and is used only when no
                        // "total" stage was started and no extra supplies "total"; e.g. pageInit
                        // 300 and getData 200 give total "500".
                        totalTime += time.getPeriodTime();

                        args.put(key, String.valueOf(time.getPeriodTime()));
                        args.put(key + "Start", String.valueOf(time.start));
                        args.put(key + "End", String.valueOf(time.end));
                    }
                }
                if (!args.containsKey(STAGE_TYPE.TOTAL.getValue())) {
                    args.put(STAGE_TYPE.TOTAL.getValue(), String.valueOf(totalTime));
                }
            }

            // Clearing before the send drops the stages even if the tracker call throws.
            stageTimes.clear();

            UniApi.getUserTracker().trackCommitEvent("page_load_time_record", "page_zenvelix_common", args);
            String logStr = JSON.toJSONString(args);
            UniApi.getLogger().d("PageLoadTimeTrackUtils", "report args = " + logStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportPageLoadTime(boolean success, CACHE_TYPE status, HashMap<String, String> extra) {
        HashMap<String, String> stageArgs = new HashMap<>();
        if (!TextUtils.isEmpty(spmCnt)) {
            stageArgs.put("spmCnt", spmCnt);
        }
        if (!TextUtils.isEmpty(spmUrl)) {
            stageArgs.put("spm-url", spmUrl);
        }
        if (status != null) {
            stageArgs.put("isCache", String.valueOf(status.mValue));
        }
        stageArgs.put("isFirstRender", firstRender ? "1" : "0");
        stageArgs.put("success", String.valueOf(success));

        // Extras are merged after the identifier and flag keys and replace them, while stage
        // values written later in reportStages replace extras.
        if (extra != null && extra.size() > 0) {
            stageArgs.putAll(extra);
        }
        reportStages(stageArgs);
        // The flag flips even when reportStages returned early without sending.
        if (firstRender) {
            firstRender = false;
        }
    }
}
