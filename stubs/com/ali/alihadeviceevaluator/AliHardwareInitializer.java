/*
 * Stand-in for the device evaluator (com.ali.alihadeviceevaluator): setApplication binds it, setHandler
 * gives the handler the result is posted on, start() starts the evaluation, whose score
 * AliHardware.getDeviceScore() gives.
 */
package com.ali.alihadeviceevaluator;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

public class AliHardwareInitializer {
    private Application application;
    private Handler handler;

    public AliHardwareInitializer setApplication(Application application) {
        this.application = application;
        return this;
    }

    public AliHardwareInitializer setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public void start() {
        Runnable report = () -> Log.d("AliHardware", "device score " + AliHardware.getDeviceScore());
        if (handler != null) {
            handler.post(report);
        } else {
            report.run();
        }
    }
}
