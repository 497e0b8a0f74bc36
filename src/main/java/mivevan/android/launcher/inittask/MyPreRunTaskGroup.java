/*
 * Pre-run startup group that adds PushInitTask, InitAccsTask and InitPerformanceTask, each wrapped
 * by Task.create, in that insertion order.
 */
package mivevan.android.launcher.inittask;

import mivevan.android.accs.InitAccsTask;
import mivevan.android.launchman.coretask.PreRunTaskGroup;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.push.PushInitTask;

public class MyPreRunTaskGroup extends PreRunTaskGroup {

    public MyPreRunTaskGroup() {
        addTask(Task.create(PushInitTask.class));
        addTask(Task.create(InitAccsTask.class));
        addTask(Task.create(InitPerformanceTask.class));
    }

}
