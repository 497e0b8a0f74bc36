/*
 * Startup task that runs after InitSecurityTask. It stores the context in GlobalAppRuntimeInfo and
 * initializes the StrategyCenter singleton with it, unless AwcnConfig.isTbNextLaunch is true, in
 * which case it does nothing.
 */
package mivevan.android.mtop.init;

import android.content.Context;

import anet.channel.AwcnConfig;
import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.strategy.StrategyCenter;

import com.google.auto.service.AutoService;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(
        name = "InitStrategyCenterTask",
        require = {"InitSecurityTask"}
)
@AutoService(InitTask.class)
public class InitStrategyCenterTask implements InitTask {

    @Override
    public void execute(Context context) {
        if (AwcnConfig.isTbNextLaunch()) {
            return;
        }
        // Set first because the next line reads the context back from GlobalAppRuntimeInfo instead
        // of using the parameter.
        GlobalAppRuntimeInfo.setContext(context);
        StrategyCenter.getInstance().initialize(GlobalAppRuntimeInfo.getContext());
    }
}
