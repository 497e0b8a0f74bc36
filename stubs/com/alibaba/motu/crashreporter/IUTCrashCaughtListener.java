// Stand-in for the crash reporter SDK (com.alibaba.motu.crashreporter): a plain stand-in that lets the app's
// crash task run; a crash caught by the installed handler is given to the listener and written to the log.
package com.alibaba.motu.crashreporter;

import java.util.Map;

public interface IUTCrashCaughtListener {
    Map<String, Object> onCrashCaught(Thread thread, Throwable exception);
}
