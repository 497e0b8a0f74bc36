package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class LogUtil {

    /**
     * Both flags are public and can be changed at runtime; DBG_TOAST gates toast().
     */
    public static boolean DBG_THROWEXCETON = true;
    public static boolean DBG_TOAST = true;
    private static boolean verboseEnabled = true;
    private static boolean debugEnabled = true;
    private static boolean infoEnabled = true;
    private static boolean warnEnabled = true;
    private static boolean errorEnabled = true;
    private static boolean fileLogEnabled = true;

    private static Context appContext;
    private static HashMap<String, String> logInfo;
    private static HashMap<Integer, String> levelNames;

    /**
     * The level-name table is filled only here, in the private constructor, and only when file
     * logging is on.
     */
    private LogUtil() {
        if (fileLogEnabled) {
            levelNames = new HashMap<Integer, String>();
            levelNames.put(android.util.Log.VERBOSE, "V");
            levelNames.put(android.util.Log.DEBUG, "D");
            levelNames.put(android.util.Log.INFO, "I");
            levelNames.put(android.util.Log.WARN, "W");
            levelNames.put(android.util.Log.ERROR, "E");
            openLogFile();
        }
    }

    private static FileOutputStream logStream;

    /**
     * Keeps the caller's map itself and adds phone and OS entries to it, so the map must be
     * non-null and mutable. Keys carry a trailing "=".
     */
    public static void init(Context context, HashMap<String, String> map) {
        appContext = context;
        logInfo = map;
        logInfo.put("phonetype=", UIUtils.getPhoneType());
        logInfo.put("os=", UIUtils.getOsVersion());
    }

    // Opening a log file is disabled; logStream stays null.
    private static void openLogFile() {
    }

    /**
     * Static synchronized takes the same class lock as f, so lines from different threads never
     * interleave and the close-and-null below stays consistent. While logStream is null, each call
     * retries opening and writes nothing if that fails.
     */
    private static synchronized void writeLogEntry(int level, String tag, String msg) {
        if (logStream == null) {
            openLogFile();
        }

        if (logStream != null) {
            try {
                Time t = new Time();
                t.setToNow();
                // Each entry is one CRLF-terminated line. Level DEBUG, tag "Net" and msg "ok" give
                // "<time> D/Net ok\r\n". A level missing from levelNames prints as "null".
                String line = t.format2445() + " " + levelNames.get(level) + "/" + tag
                        + " " + msg + "\r\n";
                logStream.write(line.getBytes("UTF-8"));
                logStream.flush();
            } catch (Exception e) {
                // Any write failure drops the stream, so the next entry reopens it instead of
                // reusing a broken stream.
                android.util.Log.w("StackTrace", e);
                try {
                    logStream.close();
                } catch (IOException ex) {
                    android.util.Log.w("StackTrace", ex);
                }
                logStream = null;
            }
        }
    }

    /**
     * Send a {@link #VERBOSE} log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void v(String tag, String msg) {
        // The two-argument overloads go through the UniApi logger. The Throwable overloads, except
        // e(tag, msg, tr), call android.util.Log directly.
        if (verboseEnabled) {
            UniApi.getLogger().v(tag, msg);
        }
    }

    /**
     * Send a {@link #VERBOSE} log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void v(String tag, String msg, Throwable tr) {
        if (verboseEnabled) {
            android.util.Log.v(tag, msg, tr);
        }
    }

    /**
     * Send a {@link #DEBUG} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void d(String tag, String msg) {
        if (debugEnabled) {
            UniApi.getLogger().d(tag, msg);
        }
    }

    /**
     * Send a {@link #DEBUG} log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void d(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
            android.util.Log.d(tag, msg, tr);
        }
    }

    /**
     * Send an {@link #INFO} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void i(String tag, String msg) {
        if (infoEnabled) {
            UniApi.getLogger().i(tag, msg);
        }
    }

    /**
     * Send a {@link #INFO} log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void i(String tag, String msg, Throwable tr) {
        if (infoEnabled) {
            android.util.Log.i(tag, msg, tr);
        }

    }

    /**
     * Send a {@link #WARN} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void w(String tag, String msg) {
        if (warnEnabled) {
            UniApi.getLogger().w(tag, msg);
        }
    }

    /**
     * Send a {@link #WARN} log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void w(String tag, String msg, Throwable tr) {
        if (warnEnabled) {
            android.util.Log.w(tag, msg, tr);
        }

    }

    /*
     * Send a WARN log message for the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param tr  An exception to log
     */
    public static void w(String tag, Throwable tr) {
        if (warnEnabled) {
            android.util.Log.w(tag, tr);
        }
    }

    /*
     * Send an ERROR log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (errorEnabled) {
            UniApi.getLogger().e(tag, msg, tr);
        }
    }

    /**
     * Send an {@link #ERROR} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void e(String tag, String msg) {
        if (errorEnabled) {
            UniApi.getLogger().e(tag, msg);
        }
    }

    public static HashMap<String, String> getLogInfo() {
        return logInfo;
    }

    public static void update_version(String version) {
        // Does nothing until init has set logInfo.
        if (logInfo != null) {
            // Appends to whatever is stored: "3" with version "1.2" becomes "3v1.2", and a second
            // call adds another "v..." suffix. With no stored entry, the result starts with
            // "null".
            String v = logInfo.get("version=");
            v += "v";
            v += version;
            UniApi.getLogger().d("update_version", v);
            logInfo.remove("version=");
            logInfo.put("version=", v);
        }
    }

    public static synchronized void f(String tag, String msg) {
        if (fileLogEnabled) {
            // Defaults to DEBUG. Nothing is written while fileLogEnabled is false.
            LogUtil.writeLogEntry(android.util.Log.DEBUG, tag, msg);
        }
    }

    public static synchronized void f(int level, String tag, String msg) {
        if (fileLogEnabled) {
            LogUtil.writeLogEntry(level, tag, msg);
        }
    }

    public static void toast(Context context, String msg) {
        if (DBG_TOAST)
            UIHelper.showToast(context, msg, Toast.LENGTH_LONG);
    }
}
