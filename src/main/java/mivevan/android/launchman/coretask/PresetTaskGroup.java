/*
 * Builds a task group from the shared TaskLoader's tasks. A subclass gives the allowed names
 * through getTaskNames. On the first onFinish call, the matching loaded tasks are passed through
 * processTask and added in the order of that list. Names with no loaded task are skipped.
 */
package mivevan.android.launchman.coretask;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.launchman.LaunchmanReporter;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.launchman.inittask.TaskGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 按预设的任务名列表筛选已加载的任务并加入任务组
 */
public class PresetTaskGroup extends TaskGroup {

    /**
     * Starts true so only the first onFinish does the work; getAndSet turns a second or concurrent
     * call into a no-op.
     */
    private final AtomicBoolean started = new AtomicBoolean(true);

    @Override
    public void onFinish() {
        if (started.getAndSet(false)) {

            List<String> allowTaskNames = getTaskNames();

            Map<String, Task> requiredTaskMap = new HashMap<>();

            List<Task> tasks = TaskLoader.getInstance().tasks;

            //移除未指定的任务
            for (Task task : tasks) {
                if (allowTaskNames.contains(task.getName())) {
                    requiredTaskMap.put(task.getName(), task);
                }
            }

            // Iterating the allowed names, not the loaded tasks, sets the add order: allowed [B,
            // A] with loaded [A, B] adds B, then A.
            for (String taskName : allowTaskNames) {
                Task task = requiredTaskMap.get(taskName);

                if (task != null) {
                    // A failure for one task is reported with its name and requirements, and the
                    // remaining names are still processed. A null from processTask drops the task.
                    try {
                        Task processed = processTask(task);
                        if (processed != null) {
                            addTask(processed);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LaunchmanReporter.getInstance().report("PresetTaskGroupCheckError", taskName, task.getRequires());
                    }
                }
            }

            if (EnvironUtils.isDebuggable()) {
                String str = getClass().getSimpleName() + " 允许的任务: " + allowTaskNames;
            }
        }
    }

    protected List<String> getTaskNames() {
        return new ArrayList<>();
    }

    public Task processTask(Task task) {
        return task;
    }

}
