package mivevan.android.logger;

import java.util.Map;

/**
 * The app's log: LoggerImpl writes through TLog under the tag set by setTag. Callers get it
 * through GetIt or UniApi.getLogger().
 */
public interface Logger {

    void warn(String msg, Throwable throwable);

    void error(String msg, Throwable throwable);

    Logger setTag(String tag);

    void d(String subTag, String msg);

    void e(String subTag, String msg);

    void i(String subTag, String msg);

    void v(String subTag, String msg);

    void w(String subTag, String msg);

    void d(String subTag, String msg, Throwable throwable);

    void e(String subTag, String msg, Throwable throwable);

    void i(String subTag, String msg, Throwable throwable);

    void v(String subTag, String msg, Throwable throwable);

    void w(String subTag, String msg, Throwable throwable);

    void uploadLogs(String fileName, String prefix, Map<String, String> params, LogUploadListener uploadListener);

    // Other forms in which callers log: each hands on to the member written above.

    /** The module that the following messages come from: it becomes their tag. */
    default Logger setModuleName(String moduleName) {
        return setTag(moduleName);
    }

    default void e(String subTag, Throwable throwable) {
        error(subTag, throwable);
    }

    default void logStackTrace(String msg, Throwable throwable) {
        error(msg, throwable);
    }

    default void logException(String msg, Throwable throwable) {
        error(msg, throwable);
    }

    default void logThrowable(String msg, Throwable throwable) {
        error(msg, throwable);
    }

    default void printException(String msg, Throwable throwable) {
        error(msg, throwable);
    }

    default void warnThrowable(String msg, Throwable throwable) {
        warn(msg, throwable);
    }

    default void logError(String subTag, String msg) {
        e(subTag, msg);
    }

    default void logError(String subTag, Throwable throwable) {
        error(subTag, throwable);
    }

    default void debug(String subTag, String msg) {
        d(subTag, msg);
    }

    default void info(String subTag, String msg) {
        i(subTag, msg);
    }
}
