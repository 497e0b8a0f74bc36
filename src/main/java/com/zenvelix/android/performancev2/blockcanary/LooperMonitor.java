/*
 * Finds main-thread blocks from the Looper's message logging. println alternates between marking a
 * dispatch start and a dispatch end, and the main thread's stack is sampled while the message
 * runs. When a dispatch outlasts the block threshold, reportBlock posts the timings to the
 * write-log handler. There the stack samples taken within the block are collected and passed to
 * the configured BlockListener. Past the report interval, each sample is also sent as a tracking
 * event through BlockCanary.reportBlockEvent.
 */
package com.zenvelix.android.performancev2.blockcanary;

import android.os.SystemClock;
import android.util.Printer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class LooperMonitor implements Printer {
    private long startTime = 0l;
    private long startThreadTime = 0l;
    private boolean started = false;


    private String message;

    public LooperMonitor() {
    }

    private boolean exceedsThreshold(long endTime) {
        // Strictly greater: with the default 200 ms threshold, a 200 ms dispatch is not a block
        // and a 201 ms one is.
        return endTime - startTime > BlockCanaryInternals.getContext().provideBlockThreshold();
    }

    private void reportBlock(final long endTime) {//用于上报用
        // Fields are copied into finals because the next println overwrites them while the posted
        // task is still pending; the CPU end time is read here, on the monitored thread, since
        // currentThreadTimeMillis is per-thread.
        final long startTime = this.startTime;
        final long startThreadTime = this.startThreadTime;
        final String message = this.message;
        final long endThreadTime = SystemClock.currentThreadTimeMillis();
        HandlerThreadFactory.getWriteLogThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (BlockCanaryInternals.getInstance().stackSampler != null) {
                    // Only samples captured strictly between start and end count; they are still
                    // there after stopSampling because StackSampler's static map loses entries
                    // only through its size cap.
                    ArrayList<StackSampler.StackInfo> stackInfoArrayList = BlockCanaryInternals.getInstance().stackSampler.getThreadStackEntries(startTime, endTime);
                    if (stackInfoArrayList != null && !stackInfoArrayList.isEmpty()) {
                        reportBlockInfo(message, startTime, endTime, startThreadTime, endThreadTime, stackInfoArrayList);

                        if (endTime - startTime > BlockCanaryInternals.getContext().provideBlockReportInterval()) {//如果卡顿时长超过指定时长才进行上报
                            for (StackSampler.StackInfo stackInfo : stackInfoArrayList) {
                                BlockInfo blockInfo = BlockInfo.newInstance()
                                        .setMainThreadTimeCost(startTime, endTime, startThreadTime, endThreadTime)
                                        .setThreadStack(stackInfo).flushString();
                                // The sample's formatted capture time is the second argument, so
                                // it is stored under timestamp.
                                reportBlockEvent(blockInfo.timeStart, blockInfo.stackTimeStart, stackInfo.name, blockInfo.getStackString(), blockInfo.timeCost);//卡顿信息上报
                            }
                        }
                    }
                }
            }
        });
    }

    private void startSampling() {//线程dump抽样
        if (BlockCanaryInternals.getInstance().stackSampler != null) {
            BlockCanaryInternals.getInstance().stackSampler.start();
        }
    }

    private void stopSampling() {
        if (BlockCanaryInternals.getInstance().stackSampler != null) {
            BlockCanaryInternals.getInstance().stackSampler.stop();
        }
    }

    public static void reportBlockEvent(String startTime, String endTime, String threadName, String stackInfo, long costTime) {
        Map<String, String> params = new HashMap<>();
        params.put("startTime", startTime);
        params.put("timestamp", endTime);
        params.put("stack", stackInfo);
        params.put("name", threadName);
        params.put("costTime", costTime + "");
        BlockCanary.reportBlockEvent(params);
    }

    @Override
    public void println(String x) {
        // The flag pairs the Looper's before and after calls, so this assumes the first call seen
        // is a dispatch start.
        if (!started) {
            message = x;
            startTime = System.currentTimeMillis();
            startThreadTime = SystemClock.currentThreadTimeMillis();
            started = true;
            startSampling();
        } else {
            final long endTime = System.currentTimeMillis();
            started = false;
            // endTime is taken before sampling stops, so sampler shutdown is not counted in the
            // block.
            if (exceedsThreshold(endTime)) {
                reportBlock(endTime);
            }
            stopSampling();
        }
    }

    public void reportBlockInfo(String message, long startTime, long endTime, long startThreadTime, long endThreadTime, ArrayList<StackSampler.StackInfo> stackInfo) {
        BlockCanaryContext.BlockListener mBlockListener = BlockCanaryInternals.getContext().provideBlockListener();
        if (mBlockListener != null) {
            mBlockListener.onBlockEvent(message, startTime, endTime, startThreadTime, endThreadTime, stackInfo);
        }
    }


}
