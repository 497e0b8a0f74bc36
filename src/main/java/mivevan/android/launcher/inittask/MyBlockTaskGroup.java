/*
 * Sets up the blocking startup group. It adds a task that loads the FAtomKitInit class by name and
 * a dynamic router task that must wait for InitSecurityTask and InitMTopTask. processTask
 * redirects InitFlutterTask to InitFlutterAndNativeTask and makes it depend on DynamicRouterTask;
 * every other task passes through unchanged.
 */
package mivevan.android.launcher.inittask;

import android.text.TextUtils;

import com.taobao.trip.dynamicrouter.task.DynamicRouterTask;

import mivevan.android.launchman.coretask.BlockTaskGroup;
import mivevan.android.launchman.inittask.Task;

public class MyBlockTaskGroup extends BlockTaskGroup {

    public MyBlockTaskGroup() {
        Task taskFAtomKit = new Task("FAtomKitInit");
        taskFAtomKit.setClassName("mivevan.android.FAtomKitAndroid.FAtomKitInit");
        addTask(taskFAtomKit);

        //新增路由任务
        Task task = Task.create(DynamicRouterTask.class);
        task.require("InitSecurityTask", "InitMTopTask");
        addTask(task);

    }

    @Override
    public Task processTask(Task task) {
        // Matched by exact name; TextUtils.equals also tolerates a null name.
        if (TextUtils.equals(task.getName(), "InitFlutterTask")) {
            task.setClassName(InitFlutterAndNativeTask.class.getName());
            task.require("DynamicRouterTask");
        }
        String taskName = task.getName();

        return task;
    }
}
