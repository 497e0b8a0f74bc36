/*
 * Turns one block sample into text. The setters fill the timing and stack fields, then flushString
 * appends them as key = value lines to three builders (basic, time, stack), which the getters and
 * toString read back. The setters must run before flushString, because values are copied into the
 * builders at that moment.
 */
package com.zenvelix.android.performancev2.blockcanary;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class BlockInfo {

    public static BlockInfo newInstance() {
        return new BlockInfo();
    }

    public static final String KEY_THREAD_TIME_COST = "thread-time";
    public static final String KEY_TIME_COST = "time";
    public static final String KEY_TIME_COST_START = "time-start";
    public static final String KEY_TIME_COST_END = "time-end";
    public static final String KEY_STACK = "stack";
    public static final String KEY_TOTAL_MEMORY = "totalMemory";
    public static final String KEY_FREE_MEMORY = "freeMemory";
    public static final String KV = " = ";
    public static final String SEPARATOR = "\r\n";

    /**
     * Shared by all instances; format(long) takes epoch milliseconds and renders them in the
     * default time zone.
     */
    public static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
    public long threadTimeCost;
    public long timeCost;
    public String freeMemory;
    public String totalMemory;
    public String timeStart;
    public String timeEnd;
    public String stackTimeStart;

    public StackSampler.StackInfo stackInfo;

    private StringBuilder basicBuilder;
    private StringBuilder timeBuilder;
    private StringBuilder stackBuilder;

    public BlockInfo() {
        basicBuilder = new StringBuilder();
        timeBuilder = new StringBuilder();
        stackBuilder = new StringBuilder();
    }

    /**
     * Each call appends again, so calling it twice duplicates every line; null fields are written
     * as the text null, e.g. freeMemory = null when it was never set.
     */
    public BlockInfo flushString() {
        basicBuilder.append(KEY_FREE_MEMORY)
                .append(KV)
                .append(freeMemory)
                .append(SEPARATOR);
        basicBuilder.append(KEY_TOTAL_MEMORY)
                .append(KV)
                .append(totalMemory)
                .append(SEPARATOR);

        timeBuilder.append(KEY_TIME_COST)
                .append(KV)
                .append(timeCost)
                .append(SEPARATOR);
        timeBuilder.append(KEY_THREAD_TIME_COST)
                .append(KV)
                .append(threadTimeCost)
                .append(SEPARATOR);

        timeBuilder.append(KEY_TIME_COST_START)
                .append(KV)
                .append(timeStart)
                .append(SEPARATOR);
        timeBuilder.append(KEY_TIME_COST_END)
                .append(KV)
                .append(timeEnd)
                .append(SEPARATOR);

        // The stack section ends with two separators, leaving a blank line; with no stackInfo the
        // stack string stays empty.
        if (stackInfo != null) {
            String stack = stackInfo.stack;
            stackBuilder.append(KEY_STACK)
                    .append(KV)
                    .append(stack).append(SEPARATOR)
                    .append(SEPARATOR);
        }

        return this;
    }

    public String getBasicString() {
        return basicBuilder.toString();
    }

    public String getStackString() {
        return stackBuilder.toString();
    }

    public String getTimeString() {
        return timeBuilder.toString();
    }

    public BlockInfo setMainThreadTimeCost(long startTime, long endTime, long startThreadTime, long endThreadTime) {
        // Wall-clock and CPU durations of the block, e.g. start 1000 and end 1350 give timeCost
        // 350.
        this.timeCost = endTime - startTime;
        this.threadTimeCost = endThreadTime - startThreadTime;
        this.timeStart = TIME_FORMATTER.format(startTime);
        this.timeEnd = TIME_FORMATTER.format(endTime);
        return this;
    }

    public BlockInfo setThreadStack(StackSampler.StackInfo stackInfo) {
        this.stackInfo = stackInfo;
        // stackTimeStart stays null when there is no sample or its capture time is not positive.
        if (stackInfo!=null && stackInfo.startTime > 0) {
            this.stackTimeStart = TIME_FORMATTER.format(stackInfo.startTime);
        }
        return this;
    }

    @Override
    public String toString() {
        // Concatenates the sections in the order basic, time, stack.
        return "" + basicBuilder + timeBuilder + stackBuilder;
    }
}
