package mivevan.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import mivevan.android.configcenter.ConfigCenterImpl;
import mivevan.android.environment.EnvironmentImpl;
import mivevan.android.logger.LoggerImpl;
import mivevan.android.login.LoginImpl;
import mivevan.android.tracker.UserTrackerImpl;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The manifest's application starts the launch once the user agrees: the task groups run the tasks
     * that META-INF/services lists, each after the tasks it requires, and the services come through GetIt.
     */
    @Test
    public void launchGroupsRunTheirTasksAfterTheirRequirements() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        StartRun.openLauncher();
        StartRun.awaitDialog().findViewById(R.id.c).performClick();

        String[][] groups = {
                {"CoreTaskGroup", "InitPreSPTask", "InitZenvelixKvTask", "InitPreEnvTask", "InitPreUTTask", "InitUserTrackerTask",
                        "InitApmTask", "InitSecurityTask", "InitCrashTask"},
                {"BlockTaskGroup", "InitLoggerTask", "InitTBRestTask", "InitAliHardwareTask", "InitStrategyCenterTask",
                        "InitXStateTask", "InitCookieTask", "InitNetworkAwcnConfigTask", "InitNetworkMonitorTask",
                        "InitNetworkSessionCenterTask", "InitNetworkDetecorCenterTask", "InitNetworkCoreTask",
                        "InitMTopInnerSignImplTask", "InitMTopTask", "DynamicRouterTask", "InitPhenixTask"},
                {"PreRunTaskGroup", "InitConfigCenterTask", "InitTouchTask", "PushInitTask", "InitAccsTask"},
                {"IdleTaskGroup", "InitAccsMessageSenderTask", "InitPatronsTask", "InitUcCoreTask"},
        };
        assertTrue(StartRun.await(() -> {
            List<Map<String, String>> reports = StartRun.taskReports();
            for (String[] group : groups) {
                for (int i = 1; i < group.length; i++) {
                    if (StartRun.report(reports, group[i]) == null) {
                        return false;
                    }
                }
            }
            return true;
        }));
        List<Map<String, String>> reports = StartRun.taskReports();
        for (String[] group : groups) {
            for (int i = 1; i < group.length; i++) {
                assertEquals(group[i], group[0], StartRun.report(reports, group[i]).get("任务组名"));
                // the APM's launch page list is configuration that no source gives (see the README)
                if (!"InitApmTask".equals(group[i])) {
                    assertEquals(group[i], "true", StartRun.report(reports, group[i]).get("是否成功"));
                }
            }
        }
        assertRanAfter(reports, "InitLoggerTask", "InitPreEnvTask");
        assertRanAfter(reports, "InitConfigCenterTask", "InitSecurityTask");
        assertRanAfter(reports, "DynamicRouterTask", "InitSecurityTask", "InitMTopTask");
        assertRanAfter(reports, "InitAccsMessageSenderTask", "InitAccsTask");

        assertTrue(UniApi.getConfigCenter() instanceof ConfigCenterImpl);
        assertTrue(UniApi.getEnvironment() instanceof EnvironmentImpl);
        assertTrue(UniApi.getLogger() instanceof LoggerImpl);
        assertTrue(UniApi.getLogin() instanceof LoginImpl);
        assertTrue(UniApi.getUserTracker() instanceof UserTrackerImpl);
    }

    private static void assertRanAfter(List<Map<String, String>> reports, String task, String... required) {
        Map<String, String> report = StartRun.report(reports, task);
        assertEquals("[" + String.join(",", required) + "]", report.get("依赖任务"));
        long begin = Long.parseLong(report.get("开始时间"));
        for (String name : required) {
            long requiredEnd = Long.parseLong(StartRun.report(reports, name).get("结束时间"));
            assertTrue(task + " began before " + name + " ended", begin >= requiredEnd);
        }
    }
}
