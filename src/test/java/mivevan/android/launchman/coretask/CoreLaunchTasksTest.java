package mivevan.android.launchman.coretask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import mivevan.android.context.StaticContext;
import mivevan.android.fliggykv.ZenvelixKV;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.launchman.inittask.TaskGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CoreLaunchTasksTest {

    /** Each task of the core packages is found once, sits in its group and runs. */
    @Test
    public void coreTasksLoadOnceAndRunInTheirGroups() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        Set<String> names = new HashSet<>();
        for (Task task : TaskLoader.getInstance().tasks) {
            assertTrue("two tasks named " + task.getName(), names.add(task.getName()));
        }
        Map<String, String> grouped = new HashMap<>();
        for (TaskGroup group : new TaskGroup[]{new CoreTaskGroup(), new BlockTaskGroup(), new PreRunTaskGroup(), new IdleTaskGroup()}) {
            group.onFinish();
            for (Task task : group.getTasks()) {
                grouped.put(task.getName(), group.getClass().getSimpleName() + " " + task.getClassName());
            }
        }
        assertEquals("CoreTaskGroup mivevan.android.launcher.inittask.InitZenvelixKvTask", grouped.get("InitZenvelixKvTask"));
        assertEquals("CoreTaskGroup mivevan.android.crash.InitCrashTask", grouped.get("InitCrashTask"));
        assertEquals("CoreTaskGroup mivevan.android.apm.InitApmTask", grouped.get("InitApmTask"));
        assertEquals("BlockTaskGroup mivevan.android.phenix.InitPhenixTask", grouped.get("InitPhenixTask"));
        assertEquals("BlockTaskGroup mivevan.android.apm.InitTBRestTask", grouped.get("InitTBRestTask"));
        assertEquals("BlockTaskGroup mivevan.android.apm.InitAliHardwareTask", grouped.get("InitAliHardwareTask"));
        assertEquals("IdleTaskGroup mivevan.android.crash.InitPatronsTask", grouped.get("InitPatronsTask"));
        assertEquals("IdleTaskGroup mivevan.android.windvane.InitUcCoreTask", grouped.get("InitUcCoreTask"));
        assertFalse(names.contains("InitWindvaneTask"));

        Task kvTask = Task.create(mivevan.android.launcher.inittask.InitZenvelixKvTask.class);
        kvTask.run(app);
        assertTrue(kvTask.executed);
        ZenvelixKV.create("settings").putString("city", "Hangzhou");
        assertEquals("Hangzhou", ZenvelixKV.create("settings").getString("city", null));
        assertFalse(ZenvelixKV.create("settings", "other").contains("city"));
    }
}
