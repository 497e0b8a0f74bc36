package mivevan.android.launchman.coretask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import mivevan.android.context.StaticContext;
import mivevan.android.fliggykv.ZenvelixKV;
import mivevan.android.launchman.inittask.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CoreLaunchTasksTest {

    /** Each task of the core packages is found once (AppStartTest sees each run in its group); the key-value task runs. */
    @Test
    public void coreTasksLoadOnceAndTheKeyValueStoreWorks() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        Set<String> names = new HashSet<>();
        for (Task task : TaskLoader.getInstance().tasks) {
            assertTrue("two tasks named " + task.getName(), names.add(task.getName()));
        }
        assertFalse(names.contains("InitWindvaneTask"));

        Task kvTask = Task.create(mivevan.android.launcher.inittask.InitZenvelixKvTask.class);
        kvTask.run(app);
        assertTrue(kvTask.executed);
        ZenvelixKV.create("settings").putString("city", "Hangzhou");
        assertEquals("Hangzhou", ZenvelixKV.create("settings").getString("city", null));
        assertFalse(ZenvelixKV.create("settings", "other").contains("city"));
    }
}
