/*
 * Launch task, run after "InitPreEnvTask", that asks GetIt for the Logger instance only for the
 * side effects of creating it. The result is discarded.
 */
package mivevan.android.logger;

import android.content.Context;

import com.google.auto.service.AutoService;

import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitLoggerTask", require = { "InitPreEnvTask" })
@AutoService(InitTask.class)
public class InitLoggerTask implements InitTask {
    @Override
    public void execute(Context context) {
        GetIt.getInstance(Logger.class);
    }
}
