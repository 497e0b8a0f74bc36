/*
 * Startup task, registered as an InitTask with no required tasks. In the main process it
 * initialises FCache, starts its download with the flags true and false, and then initialises
 * PatchManager.
 */
package mivevan.android.fcache;

import android.content.Context;
import android.util.Log;

import com.google.auto.service.AutoService;
import com.taobao.orange.util.AndroidUtil;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@AutoService(InitTask.class)
@TaskInfo(name = "InitFCacheConfigTask", require = {})
public class InitFCacheConfigTask implements InitTask {
    @Override
    public void execute(Context context) {
        // This log line is written before the process check, so it appears in every process where
        // the task runs.
        Log.d("Mivevan.FCacheConfig", "init start");
        // Nothing is set up unless AndroidUtil.isMainProcess(context) holds.
        if(AndroidUtil.isMainProcess(context)){
            FCache.init();
            FCache.getInstance().startDownload(true,false);
            PatchManager.init();
        }
    }
}
