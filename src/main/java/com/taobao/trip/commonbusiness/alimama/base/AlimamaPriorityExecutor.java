/*
 * A thread pool that runs queued tasks by priority and breaks ties by submission order, either
 * first-in-first-out or last-in-first-out. execute stamps each AlimamaPriorityRunnable with a
 * number from a shared counter. The comparator chosen at construction orders the
 * PriorityBlockingQueue by priority and then by that number. Tasks queue only once the core
 * threads are busy. Because the priority queue is unbounded and accepts every task, threads beyond
 * the core count are not created.
 */
package com.taobao.trip.commonbusiness.alimama.base;

import androidx.annotation.NonNull;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

class AlimamaPriorityExecutor extends ThreadPoolExecutor {


    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE = 1;

    /**
     * Threads are named with a counter starting at 1, e.g. mama#1, mama#2.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {

        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "mama#" + mCount.getAndIncrement());
        }
    };

    /**
     * A lower priority value sorts first, and equal priorities compare by SEQ so earlier
     * submissions run first. Runnables of any other type compare as equal to everything, so their
     * order is unspecified.
     */
    private static final Comparator FIFO = new Comparator() {

        public int compare(Object lhs, Object rhs) {
            if (lhs instanceof AlimamaPriorityRunnable && rhs instanceof AlimamaPriorityRunnable) {
                AlimamaPriorityRunnable lpw = (AlimamaPriorityRunnable) lhs;
                AlimamaPriorityRunnable rpw = (AlimamaPriorityRunnable) rhs;
                int result = lpw.priority - rpw.priority;
                return result == 0 ? (int) (lpw.SEQ - rpw.SEQ) : result;
            } else {
                return 0;
            }
        }
    };

    /**
     * Same as FIFO except that the SEQ difference is reversed, so the newest of equal-priority
     * tasks runs first.
     */
    private static final Comparator LIFO = new Comparator() {

        public int compare(Object lhs, Object rhs) {
            if (lhs instanceof AlimamaPriorityRunnable && rhs instanceof AlimamaPriorityRunnable) {
                AlimamaPriorityRunnable lpw = (AlimamaPriorityRunnable) lhs;
                AlimamaPriorityRunnable rpw = (AlimamaPriorityRunnable) rhs;
                int result = lpw.priority - rpw.priority;
                return result == 0 ? (int) (rpw.SEQ - lpw.SEQ) : result;
            } else {
                return 0;
            }
        }
    };

    /**
     * Shared by all instances of this executor, so sequence numbers are unique across the process
     * rather than per pool.
     */
    private static final AtomicLong SEQ_SEED = new AtomicLong(0);

    public AlimamaPriorityExecutor(boolean isFIFO) {
        this(CORE_POOL_SIZE, isFIFO);
    }

    public AlimamaPriorityExecutor(int threadCount, boolean isFIFO) {
        this(threadCount, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(MAXIMUM_POOL_SIZE, isFIFO ? FIFO : LIFO),
                sThreadFactory);
    }

    public AlimamaPriorityExecutor(int corePoolSize,
                                   int maximumPoolSize,
                                   long keepAliveTime,
                                   TimeUnit unit,
                                   BlockingQueue<Runnable> workQueue,
                                   ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    public void execute(Runnable command) {
        // SEQ must be set before super.execute places the task in the queue, because the
        // comparator reads it on insertion.
        if (command instanceof AlimamaPriorityRunnable) {
            ((AlimamaPriorityRunnable) command).SEQ = SEQ_SEED.getAndIncrement();
        }
        super.execute(command);
    }

    public boolean isBusy() {
        // True once the active threads reach the core size, meaning new tasks will wait in the
        // queue.
        return this.getActiveCount() >= this.getCorePoolSize();
    }

    public void clear() {
        // Drops tasks that have not started, while running ones continue.
        this.getQueue().clear();
    }
}
