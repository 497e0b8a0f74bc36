// Stand-in for the page-performance monitor (com.taobao.monitor): a plain stand-in that records what the
// app sets; nothing is measured.
package com.taobao.monitor.logger;

public class Logger {
    public static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
