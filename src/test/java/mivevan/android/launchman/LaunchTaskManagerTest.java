package mivevan.android.launchman;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.launchman.inittask.TaskGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchTaskManagerTest {

    public static class SharedWork implements InitTask {
        @Override
        public void execute(Context context) {
        }
    }

    /** A block task whose class a core task already runs is not run again, and the launch still gets done. */
    @Test
    public void aTaskOfAnAlreadyStartedClassStillLetsTheLaunchFinish() throws Exception {
        Constructor<LaunchTaskManager> constructor = LaunchTaskManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        LaunchTaskManager manager = constructor.newInstance();
        TaskGroup core = new TaskGroup().addTask(new Task("CoreWork").setClassName(SharedWork.class.getName()));
        TaskGroup block = new TaskGroup().addTask(new Task("BlockWork").setClassName(SharedWork.class.getName()));
        final CountDownLatch done = new CountDownLatch(1);
        manager.setCoreGroup(core).setBlockGroup(block).setListener(new LaunchTaskManager.Listener() {
            @Override
            public void onLaunchDone() {
                done.countDown();
            }
        });
        manager.launch(RuntimeEnvironment.getApplication());
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
