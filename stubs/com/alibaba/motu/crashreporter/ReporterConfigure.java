// Stand-in for the crash reporter SDK (com.alibaba.motu.crashreporter): a plain stand-in that lets the app's
// crash task run; a crash caught by the installed handler is given to the listener and written to the log.
package com.alibaba.motu.crashreporter;

public class ReporterConfigure {
    public boolean enableDumpSysLog;
    public boolean enableDumpRadioLog;
    public boolean enableDumpEventsLog;
    public boolean enableCatchANRException;
    public boolean enableANRMainThreadOnly;
    public boolean enableDumpAllThread;
    public boolean enableDeduplication = true;
    public boolean enableUIProcessSafeGuard;

    public void setEnableDumpSysLog(boolean v) { enableDumpSysLog = v; }
    public void setEnableDumpRadioLog(boolean v) { enableDumpRadioLog = v; }
    public void setEnableDumpEventsLog(boolean v) { enableDumpEventsLog = v; }
    public void setEnableCatchANRException(boolean v) { enableCatchANRException = v; }
    public void setEnableANRMainThreadOnly(boolean v) { enableANRMainThreadOnly = v; }
    public void setEnableDumpAllThread(boolean v) { enableDumpAllThread = v; }
}
