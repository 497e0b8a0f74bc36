/*
 * Registers a startup task with no requirements that, in order, reads the ttid from Environment,
 * initializes the analytics client config and AnalyticsMgr, obtains TrackerManager and asks
 * UTDevice for the device id.
 */
package mivevan.android.launchman.coretask.task;

import android.app.Application;
import android.content.Context;

import com.alibaba.analytics.AnalyticsMgr;
import com.alibaba.analytics.core.config.UTClientConfigMgr;
import com.google.auto.service.AutoService;
import com.ta.utdid2.device.UTDevice;
import com.ut.mini.exposure.TrackerManager;

import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitPreUTTask", require = {})
@AutoService(InitTask.class)
public class InitPreUTTask implements InitTask {

    @Override
    public void execute(Context context) {

        GetIt.getInstance(Environment.class).getTtid();

        UTClientConfigMgr.getInstance().init();

        // The cast requires the context passed to execute to be the Application; any other Context
        // throws ClassCastException.
        AnalyticsMgr.init((Application) context);

        TrackerManager.getInstance();

        // 预先生成 UTDID
        UTDevice.getUtdid(context);

    }

}
