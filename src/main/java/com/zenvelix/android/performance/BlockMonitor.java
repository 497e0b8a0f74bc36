/*
 * Sets up main-thread hang monitoring through one shared BlockCanaryContext, plus frame-duration
 * monitoring on API 24 and up. init copies thresholds from the block config into the context,
 * starts FrameMonitor, marks the instance initialized and tracks a start event. initialize runs
 * that on a background executor, or waits for an fp_ab_switch config update when the switch is
 * off. The report methods do nothing until init has run and compare durations with the context's
 * threshold and report interval. startOnDebug and stopOnDebug drive BlockCanary directly.
 */
package com.zenvelix.android.performance;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.abtest.FPABSwitch;
import com.zenvelix.android.performance.config.ConfigCenter;
import com.zenvelix.android.performancev2.blockcanary.BlockCanary;
import com.zenvelix.android.performancev2.blockcanary.BlockCanaryContext;
import com.zenvelix.android.performancev2.blockcanary.StackSampler;
import com.taobao.trip.common.util.Utils;

import mivevan.android.configcenter.ConfigsUpdateCallback;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockMonitor {

    private BlockCanaryContext blockCanaryContext;
    private boolean initialized;

    /**
     * Holder class defers creating the shared instance until the first getInstance call, and class
     * loading makes that creation happen once.
     */
    private static final class Holder
    {
        private static final BlockMonitor instance = new BlockMonitor();
    }

    public static BlockMonitor getInstance() {
        return BlockMonitor.Holder.instance;
    }

    public BlockMonitor()
    {
        initialized = false;
        blockCanaryContext = new BlockCanaryContext();
    }

    /**
     * isForceInit skips the switch check, but once initialized every later call returns at once,
     * so new config values are never reapplied.
     */
    public void init(boolean isForceInit) {
        if (initialized) {
            return;
        }

        boolean canInit = isMonitorCanOpen() || isForceInit;
        if(!canInit) {
            return;
        }

        JSONObject config = ConfigCenter.getBlockConfig();
        // fastjson's getIntValue yields 0 for a missing key too, so a missing or zero setting
        // keeps the context's own default instead of writing 0.
        if (config.getIntValue("sliceInterval") != 0) {
            blockCanaryContext.setDumpInterval(config.getIntValue("sliceInterval"));
        }

        if (config.getIntValue("recordInterval") != 0) {
            blockCanaryContext.setBlockThreshold(config.getIntValue("recordInterval"));
        }

        if (config.getIntValue("reportInterval") != 0) {
            blockCanaryContext.setBlockReportInterval(config.getIntValue("reportInterval"));
        }

        List<String> nameList = Arrays.asList("zenvelix", "trip", "taobao", "alibaba");
        blockCanaryContext.setNameList(nameList);

        // Frame metrics need API 24; a failure here is swallowed so the rest of init still runs.
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                FrameMonitor frameMonitor = new FrameMonitor();
                frameMonitor.monitor();
            }
        } catch (Exception e) {
        }
        // Set before the tracking event, so a failure while tracking still leaves monitoring
        // marked as initialized.
        initialized = true;
        try {
            Map<String, String> mapData = new HashMap<>();
            for (String key : config.keySet()) {
                mapData.put(key, config.getString(key));
            }
            UniApi.getUserTracker().trackCommitEvent("HangsMonitorStart", "zenvelix_performance", mapData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the global executor; if the switch is closed now, it waits for an fp_ab_switch
     * update, and init then checks the switch again.
     */
    public void initialize() {
        GlobalExecutorService.getInstance().execute( new Runnable() {
            @Override
            public void run() {
                if(isMonitorCanOpen()) {
                    init(false);
                } else {
                    UniApi.getConfigCenter().addConfigsUpdateListener("fp_ab_switch", new ConfigsUpdateCallback() {
                        @Override
                        public void onConfigUpdate(final String namespace, Map<String, String> map) {
                            init(false);
                            UniApi.getConfigCenter().removeConfigsUpdateListener("fp_ab_switch", (ConfigsUpdateCallback) null);
                        }
                    }, false);
                }
            }
        });

    }

    /**
     * Only in debuggable builds, where isMonitorCanOpen is always false, so init must be forced;
     * both branches then install BlockCanary with the shared context and start it.
     */
    public void startOnDebug() {
        if(!Utils.isDebugable(StaticContext.getContext())) {
            return;
        }

        if (!initialized) {
            init(true);
            BlockCanary.install(StaticContext.getContext(), blockCanaryContext);
            BlockCanary.get().start();
        } else {
            BlockCanary.install(StaticContext.getContext(), blockCanaryContext);
            BlockCanary.get().start();
        }
    }

    /**
     * A no-op unless init has run and BlockCanary is installed.
     */
    public void stopOnDebug() {
        if (initialized && BlockCanary.isInstalled()) {
            BlockCanary.get().stop();
        }
    }

    /**
     * True in any debuggable build; otherwise it needs the hangs_monitor switch and the config
     * value "1", and a missing key reads as "0", which means off.
     */
    public boolean isFlutterCanOpen() {
        if(Utils.isDebugable(StaticContext.getContext())) {
            return true;
        }

        if(!isMonitorCanOpen()) {
            return false;
        }

        boolean switchOn = TextUtils.equals("1", UniApi.getConfigCenter().getString("zenvelix_performance_kit_config", "hotel_flutter_hitch_detect_on", "0"));

        return switchOn;
    }

    /**
     * True only for a non-debuggable build with the hangs_monitor switch open.
     */
    public boolean isMonitorCanOpen() {
        // 通过 ab 打开 blockCanary 打开异常日志采集
        boolean isOpen = FPABSwitch.getInstance().isOpen("hangs_monitor");
        if(!isOpen) {
            return false;
        }

        // 自己打开,增加 debug 判断
        return !Utils.isDebugable(StaticContext.getContext());
    }

    /**
     * 获取是否启用
     */
    public boolean isStart() {
        if (!initialized || !BlockCanary.isInstalled()) {
            return false;
        }
        return BlockCanary.get().isStart();
    }

    /**
     * Returns 0 when there is no context.
     */
    public int provideBlockThreshold() {
        if(blockCanaryContext != null) {
            return blockCanaryContext.provideBlockThreshold();
        }
        return 0;
    }

    /**
     * 直接使用 BlockCanary 上报
     */
    public void reportBlockInfo(Map map) {
        // The map needs hitchMap with Double startTime and endTime, and hitches with String name
        // and stack; a missing or mistyped entry throws inside the try, is printed, and nothing is
        // reported.
        if (!initialized) {
            return;
        }

        if (map != null) {
            try {
                Map hitchMap = (Map)map.get("hitchMap");
                Map hitches = (Map)map.get("hitches");
                double startTime = (Double) hitchMap.get("startTime");
                double endTime = (Double) hitchMap.get("endTime");
                String name = (String) hitches.get("name");
                String stack = (String) hitches.get("stack");
                ArrayList<StackSampler.StackInfo> stackInfos = new ArrayList<>();
                StackSampler.StackInfo stackInfo = new StackSampler.StackInfo();
                stackInfo.name = name;
                stackInfo.stack = stack;
                stackInfos.add(stackInfo);
                // The two checks are independent and strict: with startTime 1000, endTime 1350,
                // threshold 300 and report interval 500, the 350 span reports block info with its
                // single stack but sends no block event.
                if ((endTime - startTime) > blockCanaryContext.provideBlockThreshold()) {
                    BlockCanary.get().reportBlockInfo(name, (long)startTime,
                            (long)endTime, (long)startTime, (long)endTime, stackInfos);
                }
                if ((endTime - startTime) > blockCanaryContext.provideBlockReportInterval()) {
                    BlockCanary.reportBlockEvent(hitches);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * costTime is in milliseconds when it comes from FrameMonitor; the event is sent only if it
     * exceeds the report interval, and errors are swallowed.
     */
    public void reportFrameBlockInfo(Map hitches, int costTime) {
        if (!initialized || hitches == null) {
            return;
        }

        try {
            if (costTime > blockCanaryContext.provideBlockReportInterval()) {
                BlockCanary.reportBlockEvent(hitches);
            }
        } catch (Exception e) {
        }
    }

    public void setBlockListener(BlockCanaryContext.BlockListener listener) {
        if(blockCanaryContext != null) {
            blockCanaryContext.setBlockListener(listener);
        }
    }

    /**
     * Set before init, this value is overwritten by a nonzero recordInterval; set after init, it
     * stays, because init never runs again.
     */
    public void setBlockThreshold(int blockThreshold) {
        if(blockCanaryContext != null) {
            blockCanaryContext.setBlockThreshold(blockThreshold);
        }
    }
}
