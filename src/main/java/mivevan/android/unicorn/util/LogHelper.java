/*
 * Routes the container's logging through one static facade onto the logger from UniApi. Each
 * facade method prefixes the tag with logTagPrefix, formats the message when arguments are given,
 * and hands it to the ILog in the static logger field. That ILog is a LogImpl that forwards each
 * call to the platform logger. The Throwable variants turn the stack trace into text and append it
 * to the message after a newline. The short methods at the end are aliases that feed into these
 * same paths.
 */
package mivevan.android.unicorn.util;

import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogHelper {
    public static class LogImpl implements ILog {

        private Logger logger;

        /**
         * The platform logger is fetched once here and reused for every call.
         */
        public LogImpl() {
            logger = UniApi.getLogger();
        }

        @Override
        public void d(String key, String msg) {
            logger.d(key, msg);
        }

        @Override
        public void e(String key, String msg) {
            logger.e(key, msg);
        }

        @Override
        public void i(String key, String msg) {
            logger.i(key, msg);
        }

        @Override
        public void v(String key, String msg) {
            logger.v(key, msg);
        }

        @Override
        public void w(String key, String msg) {
            logger.w(key, msg);
        }

        /**
         * Renders the trace with printStackTrace into a string buffer. If that throws, an empty
         * string is returned, so the logged text is just the message and a newline.
         */
        public static String stackTraceToString(Throwable e) {
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                pw.close();
                String errorMessage = sw.toString();
                return errorMessage;
            } catch (Exception ex) {
                return "";
            }

        }

        @Override
        public void d(String key, String msg, Throwable e) {
            logger.d(key, msg + "\n" + stackTraceToString(e));
        }

        @Override
        public void e(String key, String msg, Throwable e) {
            logger.e(key, msg + "\n" + stackTraceToString(e));
        }
    }

    public interface ILog {
        void d(String key, String msg);

        void e(String key, String msg);

        void i(String key, String msg);

        void v(String key, String msg);

        void w(String key, String msg);

        /**
         * These take a message the facade has already formatted; LogImpl appends the trace and
         * does no formatting of its own.
         */
        void d(String key, String format, Throwable e);

        void e(String key, String format, Throwable e);
    }

    /**
     * A single shared instance. Each facade method checks it for null before use.
     */
    private static ILog logger = new LogImpl();
    /**
     * A fixed prefix put in front of every tag passed to the facade.
     */
    private static String logTagPrefix = "H5容器日志.";

    /**
     * String.format runs only when arguments are present, so a message that contains % but has no
     * arguments is passed through untouched. Example: "n=%d" with args [3] gives "n=3".
     */
    private static String formatMessage(String format, Object[] args){
        if(args == null || args.length == 0)
            return format;

        return String.format(format, args);
    }

    /**
     * Two-argument calls always land here, because Java picks a fixed-arity overload before the
     * varargs debug further down. So a plain msg is never passed to String.format.
     */
    public static void debug(String key, String msg) {
        if (logger != null) {
            logger.d(logTagPrefix + key, msg);
        }
    }

    /**
     * The message is formatted with args first, and LogImpl then appends the stack trace of e.
     */
    public static void debugWithThrowable(String key, String msg, Throwable e, Object... args) {
        if (logger != null) {
            logger.d(logTagPrefix + key, formatMessage(msg, args), e);
        }
    }

    public static void debugFormat(String key, String formatMsg, Object... args ) {

        if (logger != null) {
            logger.d(logTagPrefix + key, formatMessage(formatMsg, args));
        }
    }

    public static void error(String key, String msg) {
        if (logger != null) {
            logger.e(logTagPrefix + key, msg);
        }
    }
    public static void errorWithThrowable(String key, String msg, Throwable e, Object... args) {
        if (logger != null) {
            logger.e(logTagPrefix + key, formatMessage(msg, args), e);
        }
    }

    public static void info(String key, String msg) {
        if (logger != null) {
            logger.i(logTagPrefix + key, msg);
        }
    }

    public static void verbose(String key, String msg) {
        if (logger != null) {
            logger.v(logTagPrefix + key, msg);
        }
    }

    public static void warn(String key, String msg) {
        if (logger != null) {
            logger.w(logTagPrefix + key, msg);
        }
    }
    public static void warnFormat(String key,String formatmsg, Object... args ) {
        if (logger != null) {
            logger.w(logTagPrefix + key, formatMessage(formatmsg, args));
        }
    }

    // The same under the names and forms the callers use: a message with args is a format.
    public static void debug(String key, String formatMsg, Object... args) { debugFormat(key, formatMsg, args); }
    public static void d(String key, String msg) { debug(key, msg); }
    public static void log(String key, String msg) { debug(key, msg); }
    public static void logDebug(String key, String msg) { debug(key, msg); }
    public static void logFormat(String key, String formatMsg, Object... args) { debugFormat(key, formatMsg, args); }
    /**
     * These pass no args, so the message goes through unformatted, and the trace is appended at
     * error level.
     */
    public static void error(String key, String msg, Throwable e) { errorWithThrowable(key, msg, e); }
    public static void e(String key, String msg, Throwable e) { errorWithThrowable(key, msg, e); }
    public static void logError(String key, String msg) { error(key, msg); }
    /**
     * The message is formatted here and logged through error, so no stack trace is added.
     */
    public static void errorFormat(String key, String formatMsg, Object... args) { error(key, formatMessage(formatMsg, args)); }
    /**
     * The trace is built into the message itself because ILog has no warn method that takes a
     * Throwable.
     */
    public static void warnException(String key, String msg, Throwable e) { warn(key, msg + "\n" + LogImpl.stackTraceToString(e)); }
}
