// Stand-in for com.taobao.tao.log.TLog (outside log SDK): writes each line to android.util.Log under its tag and module, from the level set at TLogInitializer.builder on (all levels before).
package com.taobao.tao.log;

import android.util.Log;

public class TLog {
    private static void write(LogLevel level, int priority, String tag, String module, String msg) {
        if (level.ordinal() >= TLogInitializer.getInstance().level.ordinal()) {
            Log.println(priority, tag == null || tag.isEmpty() ? "TLog" : tag, (module == null ? "" : module + ": ") + msg);
        }
    }

    public static void logv(String tag, String module, String msg) {
        write(LogLevel.V, Log.VERBOSE, tag, module, msg);
    }

    public static void logd(String tag, String module, String msg) {
        write(LogLevel.D, Log.DEBUG, tag, module, msg);
    }

    public static void logi(String tag, String module, String msg) {
        write(LogLevel.I, Log.INFO, tag, module, msg);
    }

    public static void logw(String tag, String module, String msg) {
        write(LogLevel.W, Log.WARN, tag, module, msg);
    }

    public static void loge(String tag, String module, String msg) {
        write(LogLevel.E, Log.ERROR, tag, module, msg);
    }
}
