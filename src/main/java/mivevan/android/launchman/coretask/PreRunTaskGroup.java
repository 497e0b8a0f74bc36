/*
 * Supplies a fixed, ordered list of five task names for a preset startup group, copied into a
 * fresh list on each call.
 */
package mivevan.android.launchman.coretask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreRunTaskGroup extends PresetTaskGroup {

    private final static String[] taskNames = {
        "InitAliMaMaADTrackTask",
        "InitConfigCenterTask",
        "InitLocationTask",
        "InitTouchTask",
        "InitLoginTask",
    };

    @Override
    protected List<String> getTaskNames() {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, taskNames);
        return list;
    }

}
