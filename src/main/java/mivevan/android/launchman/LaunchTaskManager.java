/*
 * Runs app startup tasks from four groups (core, block, pre-run, idle) on the main thread or a
 * thread pool, ordering them by named dependencies and running each task class at most once.
 * launch() prepares the groups, checks dependencies in debuggable builds, then fills up to
 * maxConcurrency slots through startNextTask. Each finished runnable calls the synchronized
 * onTaskFinished, which records the name, frees a slot and pulls further ready tasks; idle tasks
 * instead go through pendingTaskNames and startIdleTasks. launchTasks and startTasksByName start
 * tasks by class and block the caller on a latch. Timings go to the Tracker per task and once at
 * the end.
 */
package mivevan.android.launchman;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import mivevan.android.launchman.inittask.Task;
import mivevan.android.launchman.inittask.TaskGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide singleton; all bookkeeping below is shared by every thread that runs or finishes a
 * task.
 */
class LaunchTaskManager {

    /**
     * The nested holder class is initialized on the first getInstance call, and JVM class
     * initialization makes that single construction thread-safe.
     */
    private static final class Holder {
        private static final LaunchTaskManager instance = new LaunchTaskManager();
    }

    public static LaunchTaskManager getInstance() {
        return Holder.instance;
    }

    /**
     * Set by launch and passed to every task.run; while it is null, isDebuggable returns false.
     */
    private Context context;

    /**
     * 核心启动组
     */
    private TaskGroup coreGroup;
    /**
     * 阻塞启动组
     */
    private TaskGroup blockGroup;
    /**
     * 运行时预执行组
     */
    private TaskGroup preRunGroup;
    /**
     * 空闲启动组
     */
    private TaskGroup idleGroup;

    /**
     * Stays null until the first background start, when startTask or launchTasks assigns the
     * cached pool to it.
     */
    private Executor executor;

    /**
     * Holds class names, not task names: a second task with an already-started class is not run
     * again but finishes together with the first run.
     */
    private final List<String> startedTaskNames = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Maps finished task name to class name; keys answer dependency checks in takeReadyTask and
     * isSatisfied, values answer whether a class has already finished.
     */
    private final ConcurrentHashMap<String, String> finishedTasks = new ConcurrentHashMap<>();
    /**
     * Callbacks waiting for the first run of a class, keyed by class name; onTaskFinished removes
     * the whole list before firing it, so each fires once.
     */
    private final ConcurrentHashMap<String, List<InnerOnTaskDoneListener>> doneListeners = new ConcurrentHashMap<>();
    /**
     * Names of core and block tasks in flight; pre-run tasks are never added, so they do not hold
     * back checkLaunchDone.
     */
    private final List<String> runningTaskNames = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Idle tasks started through startDelayedTask; onTaskFinished uses membership here to tell
     * idle completions from slot-holding ones.
     */
    private final List<String> pendingTaskNames = Collections.synchronizedList(new ArrayList<String>());

    private final Executor cachedExecutor = Executors.newCachedThreadPool();


    /**
     * Slots in use: incremented by startNextTask for core, block and pre-run tasks, decremented on
     * their completion.
     */
    private final AtomicInteger runningCount  = new AtomicInteger(0);

    /**
     * E.g. 8 available processors give 9 slots.
     */
    private int maxConcurrency = Runtime.getRuntime().availableProcessors() + 1;

    /**
     * Idle tasks started and not yet finished, compared with LaunchmanImpl.abnormalStartCount in
     * startIdleTasks.
     */
    private final AtomicInteger idleRunCount = new AtomicInteger(0);

    /**
     * Latches so the launch-done listener fires at most once.
     */
    private final AtomicBoolean launchDone = new AtomicBoolean(false);


    private LaunchTaskManager() {
    }

    /**
     * Each setter also renames its group; the fixed names reappear as "taskGroup" in task reports.
     */
    public LaunchTaskManager setBlockGroup(TaskGroup blockGroup) {
        this.blockGroup = blockGroup;
        if (blockGroup != null) {
            blockGroup.setName("BlockTaskGroup");
        }
        return this;
    }

    public LaunchTaskManager setCoreGroup(TaskGroup coreGroup) {
        this.coreGroup = coreGroup;
        if (coreGroup != null) {
            coreGroup.setName("CoreTaskGroup");
        }
        return this;
    }

    public LaunchTaskManager setIdleGroup(TaskGroup idleGroup) {
        this.idleGroup = idleGroup;
        if (idleGroup != null) {
            idleGroup.setName("IdleTaskGroup");
        }
        return this;
    }

    public LaunchTaskManager setPreRunGroup(TaskGroup preRunGroup) {
        this.preRunGroup = preRunGroup;
        if (preRunGroup != null) {
            preRunGroup.setName("PreRunTaskGroup");
        }
        return this;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Gates the dependency check in launch and the duplicate-start warning in startTask.
     */
    public boolean isDebuggable() {
        if (context == null)
            return false;
        ApplicationInfo appInfo = context.getApplicationInfo();
        return appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Falls back to the cached pool when no executor has been assigned yet.
     */
    Executor getExecutor() {
        return executor == null ? cachedExecutor : executor;
    }

    /**
     * The context is stored before any task starts, because each runnable reads it. Each group's
     * onFinish runs before dependencies are checked and tasks are taken.
     */
    public void launch(Context context) {
        this.context = context;
        sortAllGroups();
        checkDependencies();
        // startTasks
        for (int i = 0; i < maxConcurrency; i++) {
            // Each call starts at most one task, so with fewer ready tasks than slots only those
            // start; the rest start as completions free slots.
            startNextTask();
        }
    }

    /**
     * Priority is core, then block, then pre-run; idle tasks are never taken here. takeReadyTask
     * receives finishedTasks so it can tell which requirements are met.
     */
    private void startNextTask() {
        Task task = null;
        if (runningCount.get() < maxConcurrency) {
            if (coreGroup != null && (task = coreGroup.takeReadyTask(finishedTasks)) != null) {
                runningTaskNames.add(task.getName());
                startTask(task);
            } else if (blockGroup != null && (task = blockGroup.takeReadyTask(finishedTasks)) != null) {
                runningTaskNames.add(task.getName());
                startTask(task);
            } else if (preRunGroup != null && (task = preRunGroup.takeReadyTask(finishedTasks)) != null) {
                // Pre-run tasks use a slot but skip runningTaskNames, so launch can count as done
                // while they still run.
                startTask(task);
            }
        }
        // The slot is counted even when startTask treats the task as a duplicate; that slot is
        // freed when the duplicate's own onTaskFinished runs.
        if (task != null) {
            runningCount.getAndIncrement();
        }
    }

    /**
     * Whichever of this call and the final completion in onTaskFinished comes second sets the last
     * timestamp reportFinish needs.
     */
    void markLaunchDone() {
        usableTime = System.currentTimeMillis();
        reportFinish();
    }

    /**
     * Synchronized so completions from pool threads and the main thread update counters and lists
     * one at a time; being reentrant, it can run again on the same thread through done listeners.
     */
    public synchronized void onTaskFinished(Task task) {

        // A task with an empty or null name skips all bookkeeping but still reaches the final
        // all-done check.
        if (task.getName() != null && !"".equals(task.getName())) {

            // Recorded before new tasks are taken, so tasks that require this one can be taken as
            // ready in the loop below.
            finishedTasks.put(task.getName(), task.getClassName());

            if (!pendingTaskNames.contains(task.getName())) {
                runningTaskNames.remove(task.getName());
                int runningCount = this.runningCount.decrementAndGet();
                checkLaunchDone();
                // trigger to start next task
                for (int i = 0; i < maxConcurrency - runningCount; i++) {
                    // Refills the freed capacity, e.g. maxConcurrency 5 with 2 still running gives
                    // 3 attempts.
                    startNextTask();
                }
            } else {
                // An idle completion frees idle capacity instead of a slot, so it re-scans the
                // idle group.
                pendingTaskNames.remove(task.getName());
                this.idleRunCount.decrementAndGet();
                startIdleTasks();
            }

            // Duplicates of this class waiting in startTask finish here; an exception from one
            // listener is printed and the rest still run.
            synchronized (doneListeners) {
                if (doneListeners.get(task.getClassName()) != null) {
                    List<InnerOnTaskDoneListener> onTaskDoneListeners = doneListeners.remove(task.getClassName());
                    for (int i = 0; i < onTaskDoneListeners.size(); i++) {
                        InnerOnTaskDoneListener listener = onTaskDoneListeners.get(i);
                        try {
                            listener.onTaskDone(task);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Only when nothing is running or pending and no group has tasks left is finishTime set
        // and the final report tried.
        if (runningTaskNames.isEmpty() && pendingTaskNames.isEmpty()
                && (coreGroup == null || !coreGroup.hasTasks())
                && (blockGroup == null || !blockGroup.hasTasks())
                && (preRunGroup == null || !preRunGroup.hasTasks())
                && (idleGroup == null || !idleGroup.hasTasks())
        ) {
            finishTime = System.currentTimeMillis();
            reportFinish();
        }
    }

    private boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    void setTracker(LaunchmanApi.Tracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Sends nothing until both usableTime and finishTime are set; the durations are offsets from
     * startTime, which this class never assigns.
     */
    private void reportFinish() {
        if (usableTime > 0 && finishTime > 0) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("process", Utils.getProcessName(null));
            // launchType 0 is reported as a regular launch, any other value as abnormal.
            extra.put("type", launchType == 0 ? "常规启动" : "异常启动");
            extra.put("blockConsumed", blockDoneTime - startTime);
            extra.put("usableConsumed", usableTime - startTime);
            extra.put("finishConsumed", finishTime - startTime);
            extra.put("checkLaunchDoneTimes", checkLaunchDoneTimes);
            extra.put("startTime", startTime);
            extra.put("launchDoneTime", usableTime);
            extra.put("finishTime", finishTime);
            if (tracker != null) {
                try {
                    tracker.onFinish(extra);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Overwrites the task's description with the process name, then reports scheduling and run
     * timings.
     */
    private void reportTask(Task t) {
        if (t != null) {
            t.description = Utils.getProcessName(null);
            Map<String, Object> extra = new HashMap<>();
            extra.put("taskName", t.getName());
            extra.put("taskClass", t.getClassName());
            if (t.getGroup() != null) {
                extra.put("taskGroup", t.getGroup().getName());
            }
            extra.put("treadId", "" + t.threadId);
            extra.put("process", "" + t.description);
            // Requires are joined as a bracketed list, e.g. ["A","B"] becomes "[A,B]".
            if (!t.getRequires().isEmpty()) {
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                for (int i = 0; i < t.getRequires().size(); i++) {
                    sb.append(t.getRequires().get(i));
                    if (i < t.getRequires().size() - 1) {
                        sb.append(",");
                    } else {
                        sb.append("]");
                    }
                }
                extra.put("requires", sb.toString());
            }
            extra.put("success", t.executed);
            // Time between startTask scheduling the runnable and the task starting, then the
            // task's own run time.
            extra.put("waitConsumed", t.startTime - t.scheduleTime);
            extra.put("runConsumed", t.endTime - t.startTime);
            if (t.attemptCount > 0) {
                extra.put("checkTimes", t.attemptCount);
            }
            extra.put("startTime", t.scheduleTime);
            extra.put("beginTime", t.startTime);
            extra.put("endTime", t.endTime);
            if (tracker != null) {
                try {
                    tracker.onTaskReport(extra);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs only in debuggable apps: collects every unresolved requirement across all four groups
     * into one message and throws IllegalStateException from launch before any task starts.
     */
    private void checkDependencies() {
        if (isDebuggable()) {
            StringBuilder errorStringBuilder = new StringBuilder();
            if (coreGroup != null && !coreGroup.getTasks().isEmpty()) {
                for (Task t : coreGroup.getTasks()) {
                    if (!hasAllDependencies(t)) {
                        errorStringBuilder.append(String.format("任务 [%s] 的依赖 %s 未找到，请检查启动任务配置！\n",
                                t.getName(), Arrays.toString(t.getRequires().toArray())));
                    }
                }
            }

            if (blockGroup != null && !blockGroup.getTasks().isEmpty()) {
                for (Task t : blockGroup.getTasks()) {
                    if (!hasAllDependencies(t)) {
                        errorStringBuilder.append(String.format("任务 [%s] 的依赖 %s 未找到，请检查启动任务配置！\n",
                                t.getName(), Arrays.toString(t.getRequires().toArray())));
                    }
                }
            }

            if (preRunGroup != null && !preRunGroup.getTasks().isEmpty()) {
                for (Task t : preRunGroup.getTasks()) {
                    if (!hasAllDependencies(t)) {
                        errorStringBuilder.append(String.format("任务 [%s] 的依赖 %s 未找到，请检查启动任务配置！\n",
                                t.getName(), Arrays.toString(t.getRequires().toArray())));
                    }
                }
            }

            if (idleGroup != null && !idleGroup.getTasks().isEmpty()) {
                for (Task t : idleGroup.getTasks()) {
                    if (!hasAllDependencies(t)) {
                        errorStringBuilder.append(String.format("任务 [%s] 的依赖 %s 未找到，请检查启动任务配置！\n",
                                t.getName(), Arrays.toString(t.getRequires().toArray())));
                    }
                }
            }
            if (errorStringBuilder.length() > 0) {
                throw new IllegalStateException(String.format("【Error】>>>\n %s", errorStringBuilder));
            }
        }
    }

    /**
     * A requirement counts as present if any group declares that name, so a core task may require
     * an idle task. Returns false at the first missing name; empty requires give true.
     */
    private boolean hasAllDependencies(Task task) {
        if (!task.getRequires().isEmpty()) {
            for (String name : task.getRequires()) {
                boolean found = false;
                if (coreGroup != null && coreGroup.getTaskMap().containsKey(name)) {
                    found = true;
                }
                if (!found && blockGroup != null && blockGroup.getTaskMap().containsKey(name)) {
                    found = true;
                }
                if (!found && preRunGroup != null && preRunGroup.getTaskMap().containsKey(name)) {
                    found = true;
                }
                if (!found && idleGroup != null && idleGroup.getTaskMap().containsKey(name)) {
                    found = true;
                }
                if (!found) {
                    return false;
                }
            }
        }
        return true;
    }

    private void sortAllGroups() {
        if (coreGroup != null)
            coreGroup.onFinish();
        if (blockGroup != null)
            blockGroup.onFinish();
        if (preRunGroup != null)
            preRunGroup.onFinish();
        if (idleGroup != null)
            idleGroup.onFinish();
    }

    /**
     * The name is added before startTask so that a fast completion on another thread is already
     * routed to the idle branch of onTaskFinished rather than freeing a slot.
     */
    private void startDelayedTask(Task task) {
        pendingTaskNames.add(task.getName());
        startTask(task);
    }

    /**
     * A task with an empty class name is dropped here: no runnable is made, so it never reaches
     * onTaskFinished.
     */
    private void startTask(final Task task) {
        if (!TextUtils.isEmpty(task.getClassName())) {
            if (!startedTaskNames.contains(task.getClassName())) {
                startedTaskNames.add(task.getClassName());
                task.scheduleTime = System.currentTimeMillis();
                // A failing task is still reported and still finishes, so dependents and counters
                // move on either way.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            task.run(context);
                            reportTask(task);
                        } catch (Exception e) {
                            reportTask(task);
                        }
                        onTaskFinished(task);
                    }
                };
                // Ready tasks are posted to the main looper; all others go to the executor.
                if (task.isReady()) {
                    new Handler(Looper.getMainLooper()).post(runnable);
                } else {
                    if (executor == null) {
                        executor = cachedExecutor;
                    }
                    executor.execute(runnable);
                }
            } else {
                if (isDebuggable()) {
                    String.format("【注意】任务 [%s](%s) 正在尝试重复启动，请确认该任务配置是否有误。如正常，请忽略。", task.getName(), task.getClassName());
                }
                // The skipped task completes when the already-started run of its class ends.
                synchronized (doneListeners) {
                    // The check and the registration share the doneListeners lock, and
                    // onTaskFinished records the class before taking that lock. So either the
                    // finish is already visible here, or the listener is in place before the first
                    // run's listeners fire.
                    if (finishedTasks.containsValue(task.getClassName())) {
                        getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                onTaskFinished(task);
                            }
                        });
                    } else {
                        if (!doneListeners.containsKey(task.getClassName())) {
                            doneListeners.put(task.getClassName(), new ArrayList<InnerOnTaskDoneListener>());
                        }
                        doneListeners.get(task.getClassName()).add(new InnerOnTaskDoneListener() {
                            @Override
                            public void onTaskDone(Task t) {
                                onTaskFinished(task);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Scans a copy so tasks can be removed from the live group list, which is locked for the whole
     * pass.
     */
    public void startIdleTasks() {
        if (this.idleGroup != null) {
            final List<Task> tasks = this.idleGroup.getTasks();
            synchronized (tasks) {
                if (!tasks.isEmpty()) {
                    List<Task> copyList = new ArrayList<>(tasks);
                    for (int i = 0; i < copyList.size(); i++) {
                        Task t = copyList.get(i);
                        // Only idle tasks whose requirements are all in finishedTasks start; the
                        // rest stay for a later pass.
                        if (t.isSatisfied(finishedTasks)) {
                            tasks.remove(t);
                            startDelayedTask(t);
                            int count = this.idleRunCount.addAndGet(1);
                            int max = LaunchmanImpl.abnormalStartCount;
                            // The limit is checked after a start, e.g. with abnormalStartCount 2
                            // and none running, two tasks start, then each idle completion lets
                            // one more start.
                            if (max > 0 && count >= max) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 阻塞启动
     * 适用场景：依赖任务未启动完成，当前任务无法启动。需要阻塞-等待被依赖任务完成。
     */
    protected void startTasksByName(String... names) {
        // Only pre-run and idle declarations are searched; names whose class fails to load are
        // skipped, and the collected classes run through the blocking launchTasks.
        if (names != null && names.length > 0) {
            List<Class<?>> classes = new ArrayList<>();
            for (String name : names) {
                // ConcurrentHashMap.contains tests values, which here are class names.
                if (finishedTasks.contains(name)) {
                    continue;
                }
                boolean found = false;
                if (preRunGroup != null) {
                    Task task = preRunGroup.getTaskMap().get(name);
                    if (task != null) {
                        found = true;
                        try {
                            classes.add(Class.forName(task.getClassName()));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!found && idleGroup != null) {
                    Task task = idleGroup.getTaskMap().get(name);
                    if (task != null) {
                        found = true;
                        try {
                            classes.add(Class.forName(task.getClassName()));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!found) {
                    new IllegalArgumentException(String.format("未找到任务 [%s] 的声明，请确认任务配置!", name));
                }
            }
            if (classes.size() > 0) {
                this.launchTasks(classes.toArray(new Class[classes.size()]));
            }
        }
    }


    /**
     * Builds a fresh Task per class, named by its simple class name, and waits on a latch with one
     * count per class. The latch is counted down when the class runs here, was already finished,
     * finishes from an earlier start, or has an empty class name.
     */
    protected void launchTasks(Class... classes) {
        if (classes != null && classes.length > 0) {
            final CountDownLatch latch = new CountDownLatch(classes.length);
            for (int i = 0; i < classes.length; i++) {
                final Class clazz = classes[i];
                final Task task = new Task(clazz.getSimpleName());
                task.setClassName(clazz.getName());
                if (!TextUtils.isEmpty(task.getClassName())) {
                    if (!startedTaskNames.contains(task.getClassName())) {
                        startedTaskNames.add(task.getClassName());
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    task.run(context);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                onTaskFinished(task);
                                // Counted down after onTaskFinished, so finishedTasks and done
                                // listeners are updated before the waiting caller resumes.
                                latch.countDown();
                            }
                        };
                        if (task.isReady()) {
                            // On the main thread a ready task runs inline; posting it would leave
                            // it queued behind the latch wait below until the timeout.
                            if (isMainThread()) {
                                runnable.run();
                            } else {
                                new Handler(Looper.getMainLooper()).post(runnable);
                            }
                        } else {
                            if (executor == null) {
                                executor = cachedExecutor;
                            }
                            executor.execute(runnable);
                        }
                    } else {
                        if (!finishedTasks.containsValue(task.getClassName())) {
                            synchronized (doneListeners) {
                                if (!doneListeners.containsKey(task.getClassName())) {
                                    doneListeners.put(task.getClassName(), new ArrayList<InnerOnTaskDoneListener>());
                                }
                                doneListeners.get(task.getClassName()).add(new InnerOnTaskDoneListener() {
                                    @Override
                                    public void onTaskDone(Task task) {
                                        latch.countDown();
                                    }
                                });
                            }
                        } else {
                            latch.countDown();
                        }
                    }
                } else {
                    latch.countDown();
                }
            }
            try {
                // Returns after 4.5 s on the main thread or 10 s elsewhere even if some tasks have
                // not finished; an interrupt also ends the wait early.
                latch.await(isMainThread() ? 4500 : 10000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fired at most once, from checkLaunchDone.
     */
    interface Listener {
        void onLaunchDone();
    }

    /**
     * 当前常规启动是否已完成
     * 核心启动任务组全部完成 && 阻塞任务组全部完成
     */
    private Listener listener;

    /**
     * Read only by reportFinish: 0 means a regular launch.
     */
    public int launchType;

    /**
     * Only copied into the final report; this class never changes it.
     */
    public int checkLaunchDoneTimes;

    /**
     * Optional; when null, reportTask and reportFinish build their maps but send nothing.
     */
    private LaunchmanApi.Tracker tracker;

    /**
     * Registered per class in doneListeners by startTask and launchTasks.
     */
    interface InnerOnTaskDoneListener {
        void onTaskDone(Task task);
    }

    /**
     * Baseline for every duration in reportFinish.
     */
    public long startTime;

    public long blockDoneTime;

    /**
     * Set by markLaunchDone; with finishTime, both must be above zero before reportFinish sends
     * anything.
     */
    public long usableTime;

    /**
     * Set when onTaskFinished finds every group and list empty.
     */
    public long finishTime;

    /**
     * Called only on non-idle completions. Launch counts as done once no core or block task runs
     * and the groups that are set have no tasks left.
     */
    private void checkLaunchDone() {
        if (!launchDone.get()) {
            boolean allDone = false;
            if (runningTaskNames.isEmpty()) {
                // With only one of the two groups set, that group alone decides; with neither set,
                // allDone stays false and the listener is not called.
                if (coreGroup != null && blockGroup != null) {
                    if (!coreGroup.hasTasks() && !blockGroup.hasTasks()) {
                        // 核心启动组和阻塞组 都无需要运行的任务
                        allDone = true;
                    }
                } else if (coreGroup != null && !coreGroup.hasTasks()) {
                    allDone = true;
                } else if (blockGroup != null && !blockGroup.hasTasks()) {
                    allDone = true;
                }
            }
            if (allDone) {
                launchDone.set(true);
                if (listener != null) {
                    listener.onLaunchDone();
                }
            }
        }
    }

}
