/*
 * Static logging front for the bridge: every call prefixes the tag with "JsBridge." and forwards
 * to the Logger resolved from GetIt, at debug, warn or error level. The Throwable and formatted
 * variants first pass the message through formatMessage. If GetIt returned no Logger, every method
 * does nothing.
 */
package mivevan.android.jsbridge;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;

public class JsBridgeLogger {

    /**
     * Resolved once when the class initialises and never reassigned here, so a null leaves logging
     * off for the process.
     */
    private static Logger logger = GetIt.getInstance(Logger.class);

    private static String tagPrefix = "JsBridge.";

    public static void logDebug(String tag, String message) {
        if (logger != null) {
            logger.d(tagPrefix + tag, message);
        }
    }

    public static void logDebugWithThrowable(String tag, String message, Throwable throwable, Object... args) {
        if (logger != null) {
            logger.d(tagPrefix + tag, formatMessage(message, args), throwable);
        }
    }


    public static void logError(String tag, String message) {
        if (logger != null) {
            logger.e(tagPrefix + tag, message);
        }
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable throwable, Object... args) {
        if (logger != null) {
            logger.e(tagPrefix + tag, formatMessage(message, args), throwable);
        }
    }

    public static void logErrorFormatted(String tag, String message, Object... args) {
        if (logger != null) {
            logger.e(tagPrefix + tag, formatMessage(message, args));
        }
    }

    /**
     * Formats only when args are given, so a message with no args passes through untouched even if
     * it contains %. For example, ("id=%s", ["7"]) gives "id=7".
     */
    private static String formatMessage(String formatMessage, Object[] args) {
        return args != null && args.length != 0 ? String.format(formatMessage, args) : formatMessage;
    }


    public static void logWarn(String tag, String message) {
        if (logger != null) {
            logger.w(tagPrefix + tag, message);
        }
    }

    public static void logWarnWithThrowable(String tag, String message, Throwable throwable, Object... args) {
        if (logger != null) {
            logger.w(tagPrefix + tag, formatMessage(message, args), throwable);
        }
    }
}
