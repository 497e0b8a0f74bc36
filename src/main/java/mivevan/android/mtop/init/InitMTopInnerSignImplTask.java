/*
 * Startup task whose execute does nothing, but which declares InitSecurityTask as a prerequisite;
 * InitMTopTask requires it by name, so Mtop setup is ordered after security setup through this
 * task.
 */
package mivevan.android.mtop.init;

import android.content.Context;

import com.google.auto.service.AutoService;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(
        name = "InitMTopInnerSignImplTask",
        require = {"InitSecurityTask"}
)
@AutoService(InitTask.class)
public class InitMTopInnerSignImplTask implements InitTask {

    @Override
    public void execute(final Context context) {
    }
}
