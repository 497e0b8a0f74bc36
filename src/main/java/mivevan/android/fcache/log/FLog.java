/*
 * Static logging front end that prefixes every tag with "FCache." and forwards to a Logger
 * obtained once from GetIt when the class loads. Each method does nothing if no Logger was
 * available, so logging calls never fail for lack of one. The *Format variants go through
 * formatMessage, which applies String.format only when arguments are given.
 */
package mivevan.android.fcache.log;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;

public class FLog {
    /**
     * Resolved a single time at class initialization; a Logger registered later is not picked up.
     */
    private static Logger logger = GetIt.getInstance(Logger.class);


    private static String tagPrefix = "FCache.";


    public static void debug(String tag, String msg) {
        if (logger != null) {
            logger.d(tagPrefix + tag, msg);
        }
    }

    public static void debugFormat(String tag, String format, Object... args) {
        if (logger != null) {
            logger.d(tagPrefix + tag, formatMessage(format, args));
        }
    }

    public static void error(String tag, String msg) {
        if (logger != null) {
            logger.e(tagPrefix + tag, msg);
        }
    }

    /**
     * The throwable comes before the format arguments, so errorWithException("Dl", "fail %s", e,
     * name) logs "fail <name>" under tag "FCache.Dl" with e attached.
     */
    public static void errorWithException(String tag, String format, Throwable ex, Object... args) {
        if (logger != null) {
            logger.e(tagPrefix + tag, formatMessage(format, args), ex);
        }
    }

    public static void errorFormat(String tag, String format, Object... args) {
        if (logger != null) {
            logger.e(tagPrefix + tag, formatMessage(format, args));
        }
    }


    /**
     * With null or no args the format is returned untouched, so a message with a literal '%'
     * logged without arguments is passed through instead of being parsed; with args,
     * debugFormat("Load", "hit %d", 3) produces "hit 3".
     */
    private static String formatMessage(String format, Object[] args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }


    public static void info(String tag, String msg) {
        if (logger != null) {
            logger.i(tagPrefix + tag, msg);
        }
    }

    public static void infoFormat(String tag, String format, Object... args) {
        if (logger != null) {
            logger.i(tagPrefix + tag, formatMessage(format, args));
        }
    }

    public static void verboseFormat(String tag, String format, Object... args) {
        if (logger != null) {
            logger.v(tagPrefix + tag, formatMessage(format, args));
        }
    }

    public static void warn(String tag, String msg) {
        if (logger != null) {
            logger.w(tagPrefix + tag, msg);
        }
    }
}
