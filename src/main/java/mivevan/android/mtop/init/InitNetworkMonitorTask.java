/*
 * Startup task that runs Monitor.init with no prerequisites; none of the tasks here require it, so
 * its order relative to them is not fixed.
 */
package mivevan.android.mtop.init;

import android.content.Context;

import anetwork.channel.monitor.Monitor;

import com.google.auto.service.AutoService;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(
        name = "InitNetworkMonitorTask",
        require = {}
)
@AutoService(InitTask.class)
public class InitNetworkMonitorTask implements InitTask {
    @Override
    public void execute(Context context) {
        Monitor.init();
    }
}
