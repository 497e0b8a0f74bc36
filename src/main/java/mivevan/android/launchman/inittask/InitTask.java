package mivevan.android.launchman.inittask;

import android.content.Context;

/**
 * A launch task: found through ServiceLoader and run by Task.run with the application context.
 */
public interface InitTask {
    void execute(Context context);
}
