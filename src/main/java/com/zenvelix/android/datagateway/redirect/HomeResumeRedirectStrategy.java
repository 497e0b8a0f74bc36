/*
 * Runs every registered redirect task on the global executor and waits up to five seconds for
 * their verdicts. Only the task with the smallest priority number that asked to redirect then
 * opens its page. Each callback pushes the task's priority into a min-heap queue, stores its data
 * under the same key, and counts down a shared latch. A strategy instance runs at most once,
 * because the latch is never reset.
 */
package com.zenvelix.android.datagateway.redirect;

import android.content.Context;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.RunningPageStack;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HomeResumeRedirectStrategy {
    /**
     * A lower number wins: scene restore (0) beats the login strategy (1) when both want to
     * redirect.
     */
    public static final int PRIORITY_SCENE_RENEW = 0;
    public static final int PRIORITY_LOGIN_STRATEGY = 1;

    private Queue<Integer> priorityQueue = new PriorityQueue<>();
    private SparseArray<JSONObject> pendingData = new SparseArray<>();
    /**
     * Tasks are keyed by their own priority, so a second task with the same priority would replace
     * the first.
     */
    private SparseArray<BaseRedirectTask> tasks = new SparseArray<>();
    private CountDownLatch latch;

    public HomeResumeRedirectStrategy() {
        BaseRedirectTask sceneRestoreTask = new SceneRestoreRedirectTask();
        tasks.put(sceneRestoreTask.getTaskPrority(), sceneRestoreTask);

        BaseRedirectTask loginStrategyRedirectTask = new LoginStrategyRedirectTask();
        tasks.put(loginStrategyRedirectTask.getTaskPrority(), loginStrategyRedirectTask);
    }

    /**
     * @param sceneRestore 场景还原是否打开
     */
    public HomeResumeRedirectStrategy(boolean sceneRestore) {
        if (sceneRestore) {
            BaseRedirectTask sceneRestoreTask = new SceneRestoreRedirectTask();
            tasks.put(sceneRestoreTask.getTaskPrority(), sceneRestoreTask);
        }

        BaseRedirectTask loginStrategyRedirectTask = new LoginStrategyRedirectTask();
        tasks.put(loginStrategyRedirectTask.getTaskPrority(), loginStrategyRedirectTask);
    }

    public void execute(final Context context) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                runRedirectTasks(context);
            }
        });
    }

    private void runRedirectTasks(final Context context) {
        // latch is set on the first run, so any later execute on this instance returns here. An
        // instance with no tasks also returns.
        if (tasks.size() == 0 || latch != null) {
            return;
        }
        // The latch count equals the task count, so each task is expected to answer through
        // exactly one callback.
        latch = new CountDownLatch(tasks.size());
        for (int i = 0; i < tasks.size(); i++) {
            final BaseRedirectTask baseRedirectTask = tasks.valueAt(i);
            baseRedirectTask.executeTask(context, new BaseRedirectTask.RedirectTaskCallback() {
                @Override
                public void onNeedNotRedirect() {
                    latch.countDown();
                }

                @Override
                public void onNeedRedirect(JSONObject jsonData) {
                    priorityQueue.add(baseRedirectTask.getTaskPrority());
                    pendingData.put(baseRedirectTask.getTaskPrority(), jsonData);
                    latch.countDown();
                }
            });
        }

        try {
            // The wait ends after five seconds even if some task has not answered. A task that
            // answers later is never read.
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            UniApi.getLogger().error("HomeResumeRouterStrategy", e);
        }

        if (priorityQueue.size() > 0) {
            //高优先级任务开始
            int topPriorityTask = priorityQueue.poll();
            if (tasks.get(topPriorityTask) != null && pendingData.get(topPriorityTask) != null) {
                // The page opens on the current top activity, not on the context passed to
                // execute.
                tasks.get(topPriorityTask).redirectNewPage(RunningPageStack.getTopActivity(), pendingData.get(topPriorityTask));
            }
        }
    }
}
