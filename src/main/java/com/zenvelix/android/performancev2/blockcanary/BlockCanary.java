/*
 * Entry point for main-thread block monitoring. install stores the configuration, and the lazily
 * built singleton wires up the shared internals. start hooks the internals' LooperMonitor into the
 * main Looper's message logging, and stop removes that hook and stops stack sampling.
 * reportBlockEvent adds page and build data from PerformanceKit's environment adapter to a flat
 * map and sends it as a custom tracking event.
 */
package com.zenvelix.android.performancev2.blockcanary;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.protocol.IEnvAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class BlockCanary {

    private static BlockCanary instance;

    private static boolean installed = false;

    /**
     * The first call builds the instance, and the constructor calls BlockCanaryContext.get(),
     * which throws until install has run, so install must come first.
     */
    public static BlockCanary get() {
        if (instance == null) {
            synchronized (BlockCanary.class) {
                if (instance == null) {
                    instance = new BlockCanary();
                }
            }
        }
        return instance;
    }

    public static BlockCanary install(Context context, BlockCanaryContext blockCanaryContext) {
        installed = true;
        BlockCanaryContext.init(context, blockCanaryContext);
        return get();
    }

    public static boolean isInstalled() {
        return installed;
    }

    public static void reportBlockEvent(Map map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        IEnvAdapter envAdapter = PerformanceKit.getInstance().getEnvAdapter();
        if (envAdapter == null) {
            return;
        }
        String currentSpm = envAdapter.getCurrentSpm();

        Map<String, String> params = new HashMap<>();

        try {
            // Keys and values are copied as their toString text; a null value throws, the loop
            // stops there, and whatever was copied so far is still reported.
            Set keySet = map.keySet();
            for (Object key : keySet) {
                params.put(key.toString(), map.get(key).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String spmAB = null;
        if (!TextUtils.isEmpty(currentSpm)) {
            // Keeps the first two dot-separated segments, e.g. a.b.c.d gives a.b; with fewer than
            // two segments spmAB stays null and is put as null.
            String[] splits = currentSpm.split("\\.");
            if (splits != null && splits.length > 1) {
                spmAB = splits[0] + "." + splits[1];
            }
        }
        params.put("spmAB", spmAB);
        params.put("pageName", envAdapter.getCurrentPageName());
        params.put("buildMode", envAdapter.isDebug() ? "debug" : "release");

        // 主线程卡顿信息
        envAdapter.trackCustomEvent("zenvelix_performance", "block_info", params);
    }

    private boolean started = false;

    private BlockCanaryInternals internals;

    private BlockCanary() {
        // The context must reach BlockCanaryInternals before getInstance, because its constructor
        // reads the dump interval from it.
        BlockCanaryInternals.setContext(BlockCanaryContext.get());
        internals = BlockCanaryInternals.getInstance();
    }

    /**
     * blockCanary 是否已启动
     *
     * @return
     */
    public boolean isStart() {
        return started;
    }

    public void reportBlockInfo(String message, long startTime, long endTime, long startThreadTime, long endThreadTime, ArrayList<StackSampler.StackInfo> stackInfo) {
        internals.reportBlockInfo(message, startTime, endTime, startThreadTime, endThreadTime, stackInfo);
    }

    /**
     * Start monitoring。
     */
    public void start() {
        if (!started) {
            if (internals.monitor != null) {
                started = true;
                // The main Looper then calls monitor.println before and after dispatching each
                // message, which is how dispatch durations are measured.
                Looper.getMainLooper().setMessageLogging(internals.monitor);
            }
        }
    }

    /**
     * Stop monitoring。
     */
    public void stop() {
        if (started) {
            started = false;
            Looper.getMainLooper().setMessageLogging(null);
            internals.stackSampler.stop();
        }
    }
}
