/*
 * Launch task that only calls PagePerformanceKit.getInstance at startup and discards the returned
 * instance.
 */
package mivevan.android.launcher.inittask;

import android.content.Context;

import com.zenvelix.android.performance.PagePerformanceKit;

import mivevan.android.launchman.inittask.InitTask;

public class InitPerformanceTask implements InitTask {
    @Override
    public void execute(Context context) {
        PagePerformanceKit.getInstance();
    }
}
