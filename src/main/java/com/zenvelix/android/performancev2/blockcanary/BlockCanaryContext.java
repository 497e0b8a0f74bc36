package com.zenvelix.android.performancev2.blockcanary;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Developers can customize their own configurations, just like Context。
 */
public class BlockCanaryContext {

    private static BlockCanaryContext instance;

    /**
     * Throws until BlockCanary.install has called init.
     */
    public static BlockCanaryContext get() {
        if (instance == null) {
            throw new RuntimeException("BlockCanaryContext null");
        } else {
            return instance;
        }
    }

    /**
     * appContext is static, so provideContext returns it on every instance, not only the one
     * passed here.
     */
    static void init(Context context, BlockCanaryContext blockCanaryContext) {
        appContext = context;
        instance = blockCanaryContext;
    }

    /**
     * Compared with a strict ">", so a message of exactly 200 ms is not a block.
     */
    private int blockThreshold = 200;//主线程卡顿判定时长
    /**
     * Checked after the threshold: the listener gets every block, but the tracking event is sent
     * only when the duration exceeds this too.
     */
    private int blockReportInterval = 200;//线程卡顿信息 触发上报时机，换言之就是卡顿时长超过该时长才上报。

    /**
     * Read once, when the internals singleton builds its sampler. Later calls to setDumpInterval
     * do not change a running sampler.
     */
    private int dumpInterval = 20;//dump interval in ms
    /**
     * Substrings matched against each frame's text. When null or empty, a sample is named after
     * its top frame.
     */
    private List<String> nameList;
    private BlockListener blockListener;
    private static Context appContext;

    public BlockListener provideBlockListener() {
        return blockListener;
    }

    public int provideBlockReportInterval() {
        return blockReportInterval;
    }

    public int provideBlockThreshold() {
        return blockThreshold;
    }

    public Context provideContext() {
        return appContext;
    }

    /**
     * dump frequency
     *
     * @return dump every 'DumpInterval' ms
     */
    public int provideDumpInterval() {
        return dumpInterval;
    }

    public List<String> provideNameList() {
        return nameList;
    }

    public void setBlockListener(BlockListener blockListener) {
        this.blockListener = blockListener;
    }

    public void setBlockReportInterval(int blockReportInterval) {
        this.blockReportInterval = blockReportInterval;
    }

    /**
     * Default 200ms，treat as block when exceeds threshold
     *
     * @param blockThreshold
     */
    public void setBlockThreshold(int blockThreshold) {
        this.blockThreshold = blockThreshold;
    }

    public void setDumpInterval(int dumpInterval) {
        this.dumpInterval = dumpInterval;
    }

    public void setNameList(List<String> nameList) {
        this.nameList = nameList;
    }

    /**
     * Invoked from the task posted to the write-log handler, with samples that fall strictly
     * inside the block window.
     */
    public interface BlockListener {


        /**
         * callback when block event occurred
         *
         * @param message         block info
         * @param startTime       system time （ms） when block begin
         * @param endTime         system time （ms） when block dismiss
         * @param startThreadTime thread cpu time when block begin
         * @param endThreadTime   thread cpu time when block dismiss
         * @param stackInfo       stack info
         */
        void onBlockEvent(String message, long startTime, long endTime, long startThreadTime, long endThreadTime, ArrayList<StackSampler.StackInfo> stackInfo);
    }
}
