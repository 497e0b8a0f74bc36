package mivevan.android.launcher.inittask;

import mivevan.android.launchman.coretask.IdleTaskGroup;

public class MyIdleTaskGroup extends IdleTaskGroup {

    public MyIdleTaskGroup() {
    }

}
