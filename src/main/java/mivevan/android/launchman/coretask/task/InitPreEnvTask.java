/*
 * Registers, via AutoService, a startup task with no requirements. Its run only asks GetIt for the
 * Environment instance and discards it.
 */
package mivevan.android.launchman.coretask.task;

import android.content.Context;

import com.google.auto.service.AutoService;

import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitPreEnvTask", require = {})
@AutoService(InitTask.class)
public class InitPreEnvTask implements InitTask {

    @Override
    public void execute(Context context) {

        GetIt.getInstance(Environment.class);

    }

}
