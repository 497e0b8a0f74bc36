/*
 * Supplies thread factories for cache work whose threads all share the given name and run at
 * priority 10, the highest Java thread priority.
 */
package mivevan.android.fusion.mtop.cache;

import java.util.concurrent.ThreadFactory;

public class ZenvelixCacheExecutor {
    public static ThreadFactory createThreadFactory(String name) {
        return new DefaultThreadFactory(10, name);
    }

    private static class DefaultThreadFactory implements ThreadFactory {
        private final int priority;
        private final String threadName;

        DefaultThreadFactory(int priority, String threadName) {
            this.priority = priority;
            this.threadName = threadName;
        }

        @Override
        public Thread newThread(Runnable r) {
            // The new thread takes its daemon status from the thread that calls newThread.
            Thread thread = new Thread(r);
            thread.setName(this.threadName);
            thread.setPriority(this.priority);
            return thread;
        }
    }
}
