/*
 * Provides one process-wide Executor that hands each task to a ConstrainedExecutorService, which
 * runs the work on a MonitorThreadPoolExecutor with a fixed pool of 20 threads and an unbounded
 * queue. A rejected task is not thrown back to the caller; instead, a dump of the tasks still
 * running is logged.
 */
package mivevan.android.executor;

import mivevan.android.uniapi.UniApi;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public class GlobalExecutorService implements Executor {
    private static GlobalExecutorService instance;

    private GlobalExecutorService() {
    }

    /**
     * Creates the singleton lazily, and synchronized so that concurrent first calls build only one
     * instance, and therefore only one thread pool.
     */
    public static synchronized GlobalExecutorService getInstance() {
        if (instance == null) {
            instance = new GlobalExecutorService();
        }
        return instance;
    }

    /**
     * Core and maximum size are both 20 and the queue has no bound, so the pool never grows past
     * 20 threads and the keep-alive of 0 does not retire core threads.
     */
    private final MonitorThreadPoolExecutor monitorExecutor = new MonitorThreadPoolExecutor(20, 20, 0,
        TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    private final ConstrainedExecutorService constrainedExecutor = ConstrainedExecutorService.newConstrainedExecutor(
        "GlobalExecutorService", 20, 150, monitorExecutor);

    @Override
    public void execute(Runnable command) {
        if (constrainedExecutor != null) {
            try {
                constrainedExecutor.execute(command);
            } catch (RejectedExecutionException e) {
                String dump = monitorExecutor.dumpTasks();
                UniApi.getLogger().e(GlobalExecutorService.class.getSimpleName(), dump, e);
            }
        }
    }
}
