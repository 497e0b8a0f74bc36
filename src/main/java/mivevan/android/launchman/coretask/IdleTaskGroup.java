/*
 * Supplies the ordered task names for a preset startup group: seven fixed names, plus two appended
 * when "Key_IsLaunchH5" is absent or false.
 */
package mivevan.android.launchman.coretask;

import mivevan.android.getit.GetIt;
import mivevan.android.launchman.LaunchmanApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IdleTaskGroup extends PresetTaskGroup {

    private final static String[] taskNames = {
        "InitAccsTask",
        "InitAccsMessageSenderTask",
        "InitPatronsTask",
        "InitDownloadRemoterTask",
        "InitShopInterceptTask",
        "InitFCacheTask",
        "AppLaunchedTask"
    };

    @Override
    protected List<String> getTaskNames() {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, taskNames);

        // This is the inverse of the test in BlockTaskGroup. A missing value adds the tasks here,
        // true leaves them to BlockTaskGroup, and a non-Boolean value fails the cast.
        if (GetIt.getInstance(LaunchmanApi.class).getValue("Key_IsLaunchH5") == null ? true : !(boolean) GetIt.getInstance(LaunchmanApi.class).getValue("Key_IsLaunchH5")) {
            list.add("InitUcCoreTask");
            // the H5 container's own start (web view cache, SSR cache, multi-tab configs) follows the web core
            list.add("InitUnicornTask");
        }

        return list;
    }

}
