package mivevan.android.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on another executor with at most maxConcurrency of them at once; the others wait in
 * a queue of at most maxWorkQueueSize, past which execute throws RejectedExecutionException.
 */
public class ConstrainedExecutorService implements Executor {

    private final String name;
    private final Executor executor;
    private final int maxConcurrency;
    private final BlockingQueue<Runnable> workQueue;
    private final AtomicInteger pendingWorkers = new AtomicInteger(0);

    public ConstrainedExecutorService(String name, int maxConcurrency, Executor executor, BlockingQueue<Runnable> workQueue) {
        this.name = name;
        this.executor = executor;
        this.maxConcurrency = maxConcurrency;
        this.workQueue = workQueue;
    }

    public static ConstrainedExecutorService newConstrainedExecutor(String name, int maxConcurrency, int maxWorkQueueSize, Executor executor) {
        return new ConstrainedExecutorService(name, maxConcurrency, executor, new LinkedBlockingQueue<Runnable>(maxWorkQueueSize));
    }

    @Override
    public void execute(Runnable runnable) {
        if (runnable == null) {
            throw new NullPointerException("runnable parameter is null");
        }
        if (!workQueue.offer(runnable)) {
            throw new RejectedExecutionException(name + " queue is full, size=" + workQueue.size());
        }
        startWorkerIfNeeded();
    }

    private void startWorkerIfNeeded() {
        int count = pendingWorkers.get();
        while (count < maxConcurrency) {
            if (pendingWorkers.compareAndSet(count, count + 1)) {
                Runnable next = workQueue.poll();
                if (next == null) {
                    pendingWorkers.decrementAndGet();
                    return;
                }
                executor.execute(new Worker(next));
                return;
            }
            count = pendingWorkers.get();
        }
    }

    /**
     * Runs one queued task, then frees its slot and starts the next one.
     */
    public class Worker implements Runnable {
        private final Runnable runnable;

        Worker(Runnable runnable) {
            this.runnable = runnable;
        }

        public Runnable getRunnable() {
            return runnable;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } finally {
                pendingWorkers.decrementAndGet();
                if (!workQueue.isEmpty()) {
                    startWorkerIfNeeded();
                }
            }
        }
    }
}
