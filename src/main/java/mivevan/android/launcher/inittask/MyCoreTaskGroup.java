/*
 * Core startup task group whose constructor adds no tasks.
 */
package mivevan.android.launcher.inittask;

import mivevan.android.launchman.coretask.CoreTaskGroup;

public class MyCoreTaskGroup extends CoreTaskGroup {

    public MyCoreTaskGroup() {
    }
}
