/* Stand-in for the mtop gateway SDK (outside code): plain settings holder, the gateway itself is MtopBuilder.syncRequest. */
package mtopsdk.common.util;

/** The SDK's log switches. */
public class TBSdkLog {
    public enum LogEnable {VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable}

    private static LogEnable logEnable = LogEnable.DebugEnable;
    private static boolean tLogEnabled;
    private static boolean printLog;

    public static void setLogEnable(LogEnable enable) {
        logEnable = enable;
    }

    public static void setTLogEnabled(boolean enabled) {
        tLogEnabled = enabled;
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }
}
