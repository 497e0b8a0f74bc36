/*
 * Extends ThreadPoolExecutor to track which tasks are running right now. beforeExecute records
 * each runnable with its worker thread and start time, and afterExecute logs the elapsed time and
 * drops that record. dumpTasks reports whatever is still recorded, and so is in flight. The record
 * map is written by pool threads and read by callers of dumpTasks, hence a ConcurrentHashMap.
 */
package mivevan.android.executor;

import com.alibaba.fastjson.JSONArray;

import mivevan.android.uniapi.UniApi;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MonitorThreadPoolExecutor extends ThreadPoolExecutor {
    public MonitorThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                     BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    /**
     * Keyed by the runnable instance, so if one instance runs on two threads at once, only the
     * newer record is kept, and the first run to finish removes it.
     */
    private Map<Runnable, RunnableInfo> runnableInfos = new ConcurrentHashMap<>();

    /**
     * For a ConstrainedExecutorService.Worker this reports the class of the wrapped task rather
     * than the worker's own class; otherwise it uses the runnable's class.
     */
    private String getRunnableName(Runnable runnable) {
        if (runnable instanceof ConstrainedExecutorService.Worker) {
            ConstrainedExecutorService.Worker worker = (ConstrainedExecutorService.Worker)runnable;
            if (worker.getRunnable() != null) {
                return worker.getRunnable().getClass().getName();
            }
        }
        return runnable.getClass().getName();
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        // Runs on the worker thread after the task, whether the task completed or threw; a task
        // with no record is not logged but is still removed.
        RunnableInfo info = runnableInfos.get(r);
        if (info != null) {
            long duration = System.currentTimeMillis() - info.startTime;
            String name = getRunnableName(info.runnable);
            UniApi.getLogger().i(MonitorThreadPoolExecutor.class.getSimpleName(),
                String.format("use time: %d, %s", duration, name));
        }
        runnableInfos.remove(r);
    }

    /**
     * Builds a JSON array with one "name:threadState:elapsedMs" string per running task. For
     * example, a task started 1500 ms ago on a blocked thread gives "SomeTask:BLOCKED:1500". With
     * nothing running, the result is an empty array.
     */
    public String dumpTasks() {
        JSONArray infos = new JSONArray();
        for (RunnableInfo info : runnableInfos.values()) {
            long duration = System.currentTimeMillis() - info.startTime;
            String name = getRunnableName(info.runnable);
            infos.add(String.format("%s:%s:%d", name, info.thread.getState().name(), duration));
        }
        return infos.toJSONString();
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        runnableInfos.put(r, new RunnableInfo(r, t, System.currentTimeMillis()));
    }

    public class RunnableInfo {
        public Runnable runnable;
        public Thread thread;
        public long startTime;

        public RunnableInfo(Runnable runnable, Thread thread, long startTime) {
            this.runnable = runnable;
            this.thread = thread;
            this.startTime = startTime;
        }
    }
}
