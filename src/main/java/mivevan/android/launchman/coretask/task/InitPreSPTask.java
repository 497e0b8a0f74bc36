/*
 * Registers a startup task with no requirements that obtains the default Android SharedPreferences
 * and the FSharedPreferences default instance. Both are discarded, so the work of obtaining them
 * happens during this task.
 */
package mivevan.android.launchman.coretask.task;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.auto.service.AutoService;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitPreSPTask", require = {})
@AutoService(InitTask.class)
public class InitPreSPTask implements InitTask {

    @Override
    public void execute(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context);
        FSharedPreferences.getDefaultSharedPreferences();
    }

}
