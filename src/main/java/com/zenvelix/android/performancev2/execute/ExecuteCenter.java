/*
 * Schedules execute tasks: each task is grouped by its tag, and at most maxConcurrent tasks per
 * tag run at once while the rest wait in a per-tag queue. A task enters through execute, which
 * runs its preExecute check, may reject a duplicate task id, and then dispatches it either onto
 * the executor or on the calling thread. When a task reports back through onSuccess or onError,
 * its slot is freed, the next waiting task of the same tag is dispatched, and the listeners
 * registered for the result key are called. The running count drives MobileStateManager's request
 * start and stop signals, and mobile state changes adjust the per-tag limit.
 */
package com.zenvelix.android.performancev2.execute;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.execute.protocol.IExecute;
import com.zenvelix.android.performancev2.execute.protocol.IExecuteListener;
import com.zenvelix.android.performancev2.log.LogCenter;
import com.zenvelix.android.performancev2.protocol.IRequestResultListener;
import com.zenvelix.android.performancev2.protocol.RequestListener;
import com.zenvelix.android.performancev2.pstate.IState;
import com.zenvelix.android.performancev2.pstate.MobileState;
import com.zenvelix.android.performancev2.pstate.MobileStateManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;

/**
 * 执行中心，所有执行任务都将在执行中心统一排期后开始实际执行
 */
public class ExecuteCenter implements IExecuteListener, IState {

    // running task
    private final Map<String, List<IExecute>> runningTasks = new ConcurrentHashMap<String, List<IExecute>>();
    // waiting task
    private final Map<String, List<IExecute>> waitingTasks = new ConcurrentHashMap<String, List<IExecute>>();
    // running task id
    private final Set<String> runningTaskIds = new CopyOnWriteArraySet<String>();

    /**
     * This is a per-tag limit, not a global one; onEnterState switches it between 5 and 10.
     */
    private int maxConcurrent = 5;
    /**
     * Counts running tasks across all tags; going from 0 to 1 and back to 0 signals request start
     * and stop to MobileStateManager.
     */
    private int runningCount = 0;
    // 监听器
    private Map<String, RequestListener> requestListeners = new ConcurrentHashMap<String, RequestListener>();
    /**
     * One-shot listeners per result key: when that key succeeds or fails, the whole set is removed
     * and each listener is called once.
     */
    private Map<String, Set<IRequestResultListener>> resultListeners = new ConcurrentHashMap<String, Set<IRequestResultListener>>();
    private Executor executor;

    public ExecuteCenter(Executor executor) {
        // A null executor falls back to AsyncTask's shared thread pool; the chosen executor is
        // also handed to PExecutorService, and this instance registers for mobile state changes.
        this.executor = executor;
        if (this.executor == null) {
            this.executor = AsyncTask.THREAD_POOL_EXECUTOR;
        }
        PExecutorService.getInstance().setExecutor(this.executor);
        MobileStateManager.getInstance().setStateListener(this);
    }

    private boolean tryAddRunning(IExecute executeItem) {
        if (executeItem == null) {
            return false;
        }
        // The executor object doubles as the lock for the running and waiting bookkeeping.
        synchronized (executor) {
            // The task is first taken out of its waiting list, so a waiting task that gets a slot
            // is not also left in the queue.
            if (waitingTasks.get(executeItem.getTag()) != null) {
                waitingTasks.get(executeItem.getTag()).remove(executeItem);
            }

            if (runningTasks.get(executeItem.getTag()) == null) {
                List<IExecute> executeItems = new LinkedList<IExecute>();
                executeItems.add(executeItem);
                runningTasks.put(executeItem.getTag(), executeItems);
                return true;
            } else if (runningTasks.get(executeItem.getTag()).size() < maxConcurrent) {
                runningTasks.get(executeItem.getTag()).add(executeItem);
                return true;
            }
        }
        return false;

    }

    private void startNextWaiting(String tag) {
        if (waitingTasks.get(tag) != null && waitingTasks.get(tag).size() > 0) {
            // Takes the oldest waiting task; if the tag is still full, dispatch puts it back at
            // the end of the queue.
            dispatch(waitingTasks.get(tag).remove(0));
        }
    }

    private void dispatch(final IExecute executeItem) {
        if (tryAddRunning(executeItem)) {
            if (runningCount == 0) {
                MobileStateManager.getInstance().onRequestStart();
            }
            synchronized (executor) {
                runningCount++;
            }

            // Async tasks run on the executor; the others run on the calling thread before
            // dispatch returns.
            if (executeItem.isExecuteAsync()) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        executeItem.execute();
                    }
                });
            } else {
                executeItem.execute();
            }

        } else {
            addToWaiting(executeItem);
        }
    }

    private void onTaskFinished(IExecute executeItem) {
        // The task id is released first, so a requestCheck task with the same id can be accepted
        // again.
        runningTaskIds.remove(executeItem.getTaskId());
        synchronized (executor) {
            runningCount--;
            if (runningTasks.get(executeItem.getTag()) != null) {
                runningTasks.get(executeItem.getTag()).remove(executeItem);
            }
            if (runningCount == 0) {
                MobileStateManager.getInstance().onRequestStop();
            }
            // Each finish frees one slot, so it starts at most one waiting task of the same tag.
            startNextWaiting(executeItem.getTag());
        }
        executeItem.destroy();
    }

    private void addToWaiting(IExecute execute) {
        if (execute == null) {
            return;
        }
        synchronized (executor) {
            List<IExecute> waitingList = null;
            // A list is created the first time a tag has to wait, and tasks are appended in
            // arrival order.
            if ((waitingList = waitingTasks.get(execute.getTag())) == null) {
                waitingList = new CopyOnWriteArrayList<IExecute>();
            }
            waitingList.add(execute);
            waitingTasks.put(execute.getTag(), waitingList);
        }
    }

    public void execute(IExecute executeItem) {
        // When preExecute returns false, the task is dropped without being queued and without any
        // listener being called.
        if (!executeItem.preExecute()) {
            return;
        }
        Option option = executeItem.getContext().getOption();
        // With requestCheck on, a task whose id is still in runningTaskIds, whether it is running
        // or waiting, is dropped and only logged.
        if (option != null && option.requestCheck && runningTaskIds.contains(executeItem.getTaskId())) {
            // 阻断串行执行
            LogCenter.logForUt("blockRequestCheck", executeItem.getContext());
            return;
        }
        // mark task as running
        runningTaskIds.add(executeItem.getTaskId());

        dispatch(executeItem);
    }

    public boolean isTaskRunning(String taskId) {
        return runningTaskIds.contains(taskId);
    }

    @Override
    public void onEnterState(MobileState.State state) {
        // GOOD and MEDIUM both allow 10 per tag and any other state allows 5; running tasks are
        // not affected, and waiting ones start only as slots free up.
        if (state == MobileState.State.GOOD) {
            maxConcurrent = 10;
        } else if (state == MobileState.State.MEDIUM) {
            maxConcurrent = 10;
        } else {
            maxConcurrent = 5;
        }
    }

    @Override
    public void onError(IExecute executeItem, String key, Object error) {
        // Bookkeeping comes before the listeners, so the slot is already free, and the next
        // waiting task may already be dispatched, when listeners are called.
        onTaskFinished(executeItem);
        // An empty key skips every listener.
        if (!TextUtils.isEmpty(key)) {
            // Request listeners stay registered across results until unregisterRequestListener,
            // unlike result listeners.
            RequestListener listener = requestListeners.get(key);
            if (listener != null) {
                listener.onFailure(error);
            }
            Set<IRequestResultListener> resultListenerSet;
            synchronized (resultListeners) {
                // Because the removal happens under the lock, a registerResponse for the same key
                // lands either in this set or in a fresh set for a later result.
                resultListenerSet = resultListeners.remove(key);
            }
            if (resultListenerSet != null) {
                for (IRequestResultListener resultListener : resultListenerSet) {
                    resultListener.onFailure(key, error);
                }
            }
        }
    }

    @Override
    public void onSuccess(IExecute executeItem, String key, Object response) {
        // Same order as onError: free the slot, then notify the request listener, then the
        // one-shot result listeners.
        onTaskFinished(executeItem);
        if (!TextUtils.isEmpty(key)) {
            RequestListener listener = requestListeners.get(key);
            if (listener != null) {
                listener.onSuccess(response, key);
            }
            Set<IRequestResultListener> resultListenerSet;
            synchronized (resultListeners) {
                resultListenerSet = resultListeners.remove(key);
            }
            if (resultListenerSet != null) {
                for (IRequestResultListener resultListener : resultListenerSet) {
                    resultListener.onSuccess(key, response);
                }
            }
        }
    }

    public void registerRequestListener(String requestId, RequestListener listener) {
        requestListeners.put(requestId, listener);
    }

    public void registerResponse(String key, IRequestResultListener resultListener) {
        // The lock makes read, add and put a single step, so two registrations for the same key
        // cannot build separate sets and lose one of them.
        synchronized (this.resultListeners) {
            Set<IRequestResultListener> resultListeners = this.resultListeners.get(key);
            if (resultListeners == null) {
                resultListeners = new CopyOnWriteArraySet<IRequestResultListener>();
            }
            resultListeners.add(resultListener);
            this.resultListeners.put(key, resultListeners);
        }
    }

    public void unregisterRequestListener(String requestId) {
        requestListeners.remove(requestId);
    }

}
