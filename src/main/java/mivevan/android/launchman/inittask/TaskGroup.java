/*
 * Holds pending tasks in the order they were added and hands out the first one whose requirements
 * are met, removing it so it is taken once. The list is locked on itself for adding, checking and
 * taking, so several worker threads can pull from one group. The map by name keeps every added
 * task, since taking removes from the list only.
 */
package mivevan.android.launchman.inittask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务队列
 */
public class TaskGroup {
    private String name;
    private final List<Task> tasks = new ArrayList<>();
    /**
     * Keyed by task name; adding a second task with the same name replaces the first here while
     * both stay in the list.
     */
    private final Map<String, Task> taskMap = new HashMap<>();

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final TaskGroup addTask(Task task) {
        // Done before taking the lock, so the task points at this group before any thread can take
        // it.
        task.setGroup(this);
        synchronized (tasks) {
            tasks.add(task);
            taskMap.put(task.getName(), task);
            return this;
        }
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public Map<String, Task> getTaskMap() {
        return taskMap;
    }

    public void onFinish() {
    }

    public final boolean hasTasks() {
        synchronized (tasks) {
            return tasks.isEmpty() == false;
        }
    }

    /**
     * 拿到任务队列中已准备好的task，即所有依赖全部完成
     * 若无满足，返回null
     * @param alreadyRanTasks 已完成的task
     */
    public final Task takeReadyTask(Map<String, String> alreadyRanTasks) {
        synchronized (tasks) {
            Task readyTask = null;
            Task task;
            // The scan is in insertion order, and every task checked before the match also has its
            // attempt count raised. Example: tasks [X, Y] where only Y is satisfied bumps both
            // counts and returns Y.
            for (int i = 0; i < tasks.size(); i++) {
                task = tasks.get(i);
                if (task.isSatisfied(alreadyRanTasks)) {
                    readyTask = task;
                    break;
                }
            }
            //找到初始化执行的task，从列表中移除
            if (readyTask != null) {
                // Only the list loses the task; the name map keeps it.
                tasks.remove(readyTask);
            }
            return readyTask;
        }
    }
}
