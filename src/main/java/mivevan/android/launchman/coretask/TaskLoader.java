/*
 * Discovers startup tasks with ServiceLoader and turns each annotated InitTask class into a Task
 * holding its name, class name and required names. It then checks that every requirement names a
 * registered task. This runs once, in the private constructor, when getInstance first loads the
 * Holder class; PresetTaskGroup then reads the tasks list.
 */
package mivevan.android.launchman.coretask;

import android.text.TextUtils;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.launchman.LaunchmanReporter;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.launchman.inittask.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

class TaskLoader {

    /**
     * Names accepted so far, used both to drop a later class with the same name and to look up
     * requirements.
     */
    private final List<String> registeredNames = new ArrayList<>();

    final List<Task> tasks = new ArrayList<>();

    /**
     * 依赖关系检查
     */
    private void validateDependencies() {

        StringBuilder error = new StringBuilder();

        //依赖关系检查
        for (Task task : tasks) {
            if (task.getRequires() == null || task.getRequires().isEmpty()) {
                continue;
            }
            for (String require : task.getRequires()) {
                if (!registeredNames.contains(require)) {
                    error.append(String.format("Error：任务 [%s] 依赖的前置任务 [%s] 未找到，请核对依赖文件!", task.getClassName(), require));
                    error.append("\n");
                }
            }
        }

        // All missing requirements are gathered before throwing, so one exception lists every
        // broken link. Because it is thrown during Holder initialization, it surfaces at the first
        // getInstance call as an ExceptionInInitializerError.
        if (error.length() > 0) {
            throw new IllegalStateException("\n" + error.toString());
        }

        if (EnvironUtils.isDebuggable()) {
            for (Task task : tasks) {
                String.format(">>> \nname: %s\nclass: %s\nrequire: %s", task.getName(), task.getClassName(), task.getRequires());
            }
        }

    }

    /**
     * The JVM initializes Holder once, on first access, so the loader is built lazily and only
     * once, even under concurrent calls.
     */
    private static final class Holder {
        private static final TaskLoader INSTANCE = new TaskLoader();
    }

    static TaskLoader getInstance() {
        return Holder.INSTANCE;
    }

    private void loadTasks() {

        //加载任务
        ServiceLoader<InitTask> taskServiceLoader = ServiceLoader.load(InitTask.class);
        for (InitTask initTask : taskServiceLoader) {

            Class<? extends InitTask> cls = initTask.getClass();
            TaskInfo taskInfo = cls.getAnnotation(TaskInfo.class);
            // Classes without the annotation or with an empty name are skipped. For a duplicate
            // name, the first class iterated wins.
            if (taskInfo != null && !TextUtils.isEmpty(taskInfo.name()) && !registeredNames.contains(taskInfo.name())) {

                try {
                    Task task = new Task(taskInfo.name());
                    task.setClassName(cls.getName());
                    String[] requires = taskInfo.require();
                    // A require array whose first entry is empty, such as {""}, is treated as no
                    // requirements at all.
                    if (requires.length > 0 && !TextUtils.isEmpty(requires[0])) {
                        task.require(requires);
                    }
                    tasks.add(task);

                    registeredNames.add(taskInfo.name());
                } catch (Exception e) {
                    e.printStackTrace();
                    LaunchmanReporter.getInstance().report("TaskLoaderCheckError", taskInfo.name(), taskInfo.require());
                }
            }
        }

        validateDependencies();
    }

    private TaskLoader() {
        loadTasks();
    }
}
