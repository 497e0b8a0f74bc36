/*
 * Stand-in for the device evaluator (com.ali.alihadeviceevaluator): a(app) binds it, b(handler) gives
 * the handler the result is posted on, c() starts the evaluation, whose score AliHardware.a() gives.
 */
package com.ali.alihadeviceevaluator;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

public class AliHardwareInitializer {
    private Application application;
    private Handler handler;

    public AliHardwareInitializer a(Application application) {
        this.application = application;
        return this;
    }

    public AliHardwareInitializer b(Handler handler) {
        this.handler = handler;
        return this;
    }

    public void c() {
        Runnable report = () -> Log.d("AliHardware", "device score " + AliHardware.a());
        if (handler != null) {
            handler.post(report);
        } else {
            report.run();
        }
    }
}
