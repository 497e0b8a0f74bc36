/*
 * Samples one thread's stack in doSample, the per-sample hook of AbstractSampler. It keeps a
 * capped, time-keyed history of stacks that stayed the same across two consecutive samples. Each
 * entry is labelled by its first frame matching a configured name, or by the top frame.
 * getThreadStackEntries gives the block monitor the entries inside a block's time window.
 */
package com.zenvelix.android.performancev2.blockcanary;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class StackSampler extends AbstractSampler {

    /**
     * Static, so every StackSampler shares one history; it is guarded by locking the map itself
     * and keeps insertion order, so the first key is the oldest entry.
     */
    private static final LinkedHashMap<Long, StackInfo> stackInfos = new LinkedHashMap<>();
    public static final class StackInfo {
        public String name;
        public long startTime;
        public String stack;

        @Override
        public String toString() {
            return stack;
        }
    }

    private int maxEntryCount = 100;
    private Thread thread;
    private String lastStack;
    private String lastName;

    public StackSampler(Thread thread, long sampleInterval) {
        this(thread, 100, sampleInterval);
    }

    public StackSampler(Thread thread, int maxEntryCount, long sampleInterval) {
        super(sampleInterval);
        this.thread = thread;
        this.maxEntryCount = maxEntryCount;
    }

    @Override
    public void clear() {
        lastName = null;
        lastStack = null;
    }

    @Override
    protected void doSample() {
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder showBuilder = new StringBuilder();
        StackTraceElement[] stackTrace = thread.getStackTrace();
        boolean first = false;
        String firstFrame = "";
        String targetStack = "";
        for (StackTraceElement stackTraceElement : stackTrace) {
            String stack = stackTraceElement.toString();
            showBuilder.append(stack);
            showBuilder.append("\r\n");
            if (TextUtils.isEmpty(firstFrame)) {
                firstFrame = stack;
            }
            // Only the first frame from the top that contains any configured name is taken; later
            // matches are ignored.
            if (!first) {
                List<String> nameList = BlockCanaryInternals.getContext().provideNameList();
                if (nameList != null && !nameList.isEmpty()) {
                    for (String name : nameList) {
                        if (stack.contains(name)) {
                            targetStack = stack;
                            first = true;
                            break;
                        }
                    }
                }
            }
            stringBuilder.append(stack);
            stringBuilder.append("\r\n");
        }
        if (TextUtils.isEmpty(targetStack)) {
            targetStack = firstFrame;
        }
        String stackKey = stringBuilder.toString();
        // 只有连续两次采样到相同堆栈才记录
        if (!TextUtils.isEmpty(stackKey) && TextUtils.equals(lastStack, stackKey)) {
            if (!TextUtils.equals(targetStack, lastName)) {
                lastName = targetStack;
                StackInfo stackInfo = new StackInfo();
                stackInfo.name = targetStack;
                stackInfo.startTime = System.currentTimeMillis();
                stackInfo.stack = showBuilder.toString();
                synchronized (stackInfos) {
                    // At the cap the oldest entry is evicted first, so at most maxEntryCount
                    // entries are kept; a cap of zero or less disables eviction. A key equal to an
                    // existing millisecond replaces that entry.
                    if (stackInfos.size() == maxEntryCount && maxEntryCount > 0) {
                        stackInfos.remove(stackInfos.keySet().iterator().next());
                    }
                    stackInfos.put(System.currentTimeMillis(), stackInfo);
                }
            }
        } else {
            // A differing sample becomes the reference for the next comparison; an empty stack
            // also lands here.
            lastStack = stackKey;
        }
    }

    public ArrayList<StackInfo> getThreadStackEntries(long startTime, long endTime) {
        ArrayList<StackInfo> result = new ArrayList<>();
        synchronized (stackInfos) {
            for (Long entryTime : stackInfos.keySet()) {
                // Both bounds are exclusive, and results come out in insertion order, oldest
                // first.
                if (startTime < entryTime && entryTime < endTime) {
                    result.add(stackInfos.get(entryTime));
                }
            }
        }
        return result;
    }
}
