package mivevan.android.launcher;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import mivevan.android.testsupport.Waits;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a user does (the launcher activity from the launch intent) and reads what the app
 * itself reports: its dialogs and the launch task reports MyApplication's tracker writes to the log.
 */
final class StartRun {

    private StartRun() {
    }

    static LauncherActivity openLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    /** Runs the main looper (the privacy request and the launch post to it) until the condition holds. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        return Waits.until(condition);
    }

    /** Runs the main looper for about ms milliseconds. */
    static void runFor(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    static Dialog awaitDialog() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The task reports of the launch, in the order the tasks ended: one map of "label：value" lines each. */
    static List<Map<String, String>> taskReports() {
        List<Map<String, String>> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.startsWith("LaunchInfo") && item.msg.contains("任务名称：")) {
                Map<String, String> report = new HashMap<>();
                for (String line : item.msg.split("\n")) {
                    int i = line.indexOf('：');
                    if (i > 0) {
                        report.put(line.substring(0, i), line.substring(i + 1));
                    }
                }
                reports.add(report);
            }
        }
        return reports;
    }

    static Map<String, String> report(List<Map<String, String>> reports, String taskName) {
        for (Map<String, String> report : reports) {
            if (taskName.equals(report.get("任务名称"))) {
                return report;
            }
        }
        return null;
    }
}
