/*
 * Supplies a fixed, ordered list of eight task names for a preset startup group. PresetTaskGroup
 * adds the loaded tasks with these names in this order.
 */
package mivevan.android.launchman.coretask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoreTaskGroup extends PresetTaskGroup {

    private final static String[] taskNames = {
        "InitPreSPTask",
        "InitZenvelixKvTask",
        "InitPreEnvTask",
        "InitPreUTTask",
        "InitUserTrackerTask",
        "InitApmTask",
        "InitSecurityTask",
        "InitCrashTask",
    };

    @Override
    protected List<String> getTaskNames() {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, taskNames);
        return list;
    }

}
