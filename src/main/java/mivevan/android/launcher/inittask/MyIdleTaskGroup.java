/*
 * Idle-time startup group holding one task, created from the cache init work class through
 * Task.create.
 */
package mivevan.android.launcher.inittask;

import mivevan.android.fusion.mtop.cache.InitZenvelixCacheWork;
import mivevan.android.launchman.coretask.IdleTaskGroup;
import mivevan.android.launchman.inittask.Task;

public class MyIdleTaskGroup extends IdleTaskGroup {

    public MyIdleTaskGroup() {
        addTask(Task.create(InitZenvelixCacheWork.class));
    }

}
