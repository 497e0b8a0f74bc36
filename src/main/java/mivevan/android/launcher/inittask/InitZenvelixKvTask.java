/*
 * Launch task, exposed as an InitTask service through AutoService under the name
 * InitZenvelixKvTask with no prerequisites. It initialises ZenvelixKV with a config carrying the
 * application context taken from the given context.
 */
package mivevan.android.launcher.inittask;

import android.content.Context;

import com.google.auto.service.AutoService;

import mivevan.android.fliggykv.ZenvelixKV;
import mivevan.android.fliggykv.ZenvelixKVInitConfig;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitZenvelixKvTask", require = {})
@AutoService(InitTask.class)
public class InitZenvelixKvTask implements InitTask {

    @Override
    public void execute(Context context) {
        ZenvelixKV.init(
                new ZenvelixKVInitConfig.Builder()
                        .setApplication(context.getApplicationContext())
                        .build()
        );
    }
}
