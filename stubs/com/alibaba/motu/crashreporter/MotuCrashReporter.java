// Stand-in for the crash reporter SDK (com.alibaba.motu.crashreporter): a plain stand-in that lets the app's
// crash task run; a crash caught by the installed handler is given to the listener and written to the log.
package com.alibaba.motu.crashreporter;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MotuCrashReporter {
    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();
    private IUTCrashCaughtListener listener;

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public void enable(Context context, String appId, String appKey, String appVersion, String channel, String userNick, ReporterConfigure configure) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            IUTCrashCaughtListener l = listener;
            Map<String, Object> extra = l == null ? null : l.onCrashCaught(thread, e);
            Log.e("MotuCrashReporter", appId + " crash, extra " + extra, e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    public void setCrashCaughtListener(IUTCrashCaughtListener listener) {
        this.listener = listener;
    }

    public void registerLifeCallbacks(Context context) {
    }
}
