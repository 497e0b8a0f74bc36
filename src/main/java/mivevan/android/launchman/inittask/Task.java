/*
 * Describes one startup step by a name, the class to build and run, and the names of steps that
 * must finish first. TaskGroup asks each task whether its requirements are met against a map of
 * finished names. run then creates the named class by reflection, calls it if it is an InitTask,
 * and records thread id, start and end times and whether it completed.
 */
package mivevan.android.launchman.inittask;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 任务定义类
 */
public final class Task {  
    private String name;  
    private String className;  
    private TaskGroup group;  
    private final List<String> requires = new ArrayList<>();  
    private boolean ready = false;
    public boolean executed = false;
    public long scheduleTime;
    public long startTime;
    public long endTime;
    public String description;
    public String threadId;
    /**
     * Goes up on every isSatisfied call, whether or not the answer is true.
     */
    public int attemptCount;//检查依赖的次数
  
    public Task(String name) {  
        this.name = name;  
    }  
  
    /**
     * The name is the simple class name and the class name is the full one, so two classes with
     * the same simple name in different packages get the same task name.
     */
    public static Task create(Class clazz) {  
        Task task = new Task(clazz.getSimpleName());  
        task.setClassName(clazz.getName());  
        return task;  
    }

    /**
     * 检测依赖完成情况
     */
    public final boolean isSatisfied(Map<String, String> alreadyRanTasks) {  
        // Only the keys of the map are checked; its values are ignored, and a task with no
        // requirements is always satisfied. Example: requires [A, B] and the map holds only A, so
        // the loop stops at B and returns false.
        boolean ret = true;  
        for (int i = 0; i < requires.size(); i++) {  
            if (alreadyRanTasks.containsKey(requires.get(i)) == false) {
                ret = false;
                break;  
            }  
        }  
        attemptCount++; //每次检查计数+1
        return ret;  
    }
  
    public String getClassName() {  return className;  }  
    public TaskGroup getGroup() {return group;}  
    public String getName() {  return name;  }  
    public List<String> getRequires() {  return requires;  }  
    public boolean isReady() {  return ready;  }  
  
    public final void run(Context context) {
        try {
            threadId = String.valueOf(Thread.currentThread().getId());
            startTime = System.currentTimeMillis();
            // Reflection needs a public no-argument constructor; if loading, building or execute
            // throws, executed stays false.
            Class clazz = Class.forName(className);
            Object object = clazz.newInstance();
            // An object that is not an InitTask is built but not run, yet is still marked
            // executed.
            if (object instanceof InitTask) {
                ((InitTask) object).execute(context);
            }

            executed = true;
        } catch (Exception e) {
        }

        // Set even after a failure, so endTime minus startTime is the time spent either way.
        endTime = System.currentTimeMillis();
    }

    public Task setClassName(String className) {
        this.className = className;
        return this;  
    }  
  
    void setGroup(TaskGroup group) {  
        this.group = group;  
    }  
  
    public final Task require(String... requires) {
        // A null array adds nothing; repeated names are kept as repeats.
        if (requires != null)
            Collections.addAll(this.requires, requires);
        return this;  
    }  
  
}
