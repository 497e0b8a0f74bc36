/*
 * Supplies the ordered task names for a preset startup group. The list is a fixed base list, with
 * two more tasks appended at the end when the launch value "Key_IsLaunchH5" is true.
 */
package mivevan.android.launchman.coretask;

import mivevan.android.getit.GetIt;
import mivevan.android.launchman.LaunchmanApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BlockTaskGroup extends PresetTaskGroup {

    private final static String[] taskNames = {
        "InitLoggerTask",
        "InitTBRestTask",
        "InitAliHardwareTask",
        "InitArupTask",
        "InitStrategyCenterTask",
        "InitXStateTask",
        "InitCookieTask",
        "InitNetworkAwcnConfigTask",
        "InitNetworkMonitorTask",
        "InitNetworkSessionCenterTask",
        "InitNetworkDetecorCenterTask",
        "InitNetworkCoreTask",
        "InitMTopInnerSignImplTask",
        "InitMTopTask",
        "InitDownloaderTask",
        "InitFRemoterTask",
        "InitFlutterTask",
        "InitPhenixTask"
    };

    @Override
    protected List<String> getTaskNames() {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, taskNames);

        // The value is read from LaunchmanApi through GetIt, and null counts as false. Any other
        // value is unboxed as a Boolean, so a non-Boolean value fails the cast. IdleTaskGroup uses
        // the inverse test, so for each Boolean value exactly one of the two groups gets these
        // tasks.
        if ((boolean) (GetIt.getInstance(LaunchmanApi.class).getValue("Key_IsLaunchH5") == null ? false : GetIt.getInstance(LaunchmanApi.class).getValue("Key_IsLaunchH5"))) {
            list.add("InitUcCoreTask");
            // the H5 container's own start (web view cache, SSR cache, multi-tab configs) follows the web core
            list.add("InitUnicornTask");
        }

        return list;
    }

}
