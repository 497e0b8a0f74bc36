/*
 * Starts the hardware evaluator after handing it the application and a main-looper handler.
 */
package mivevan.android.apm;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ali.alihadeviceevaluator.AliHardwareInitializer;
import com.google.auto.service.AutoService;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitAliHardwareTask", require = {})
@AutoService(InitTask.class)
public class InitAliHardwareTask implements InitTask {
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Context context) {
        AliHardwareInitializer initializer = new AliHardwareInitializer();
        // The context must be the Application itself, or this cast throws ClassCastException.
        initializer.setApplication((Application) context);
        initializer.setHandler(handler);
        initializer.start();
    }
}
