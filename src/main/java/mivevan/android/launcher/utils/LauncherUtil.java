/*
 * Resolves the current process name by trying up to four sources in turn and caching the first
 * non-empty answer in a static field. getProcessName asks Application.getProcessName on API 28 and
 * later, then calls ActivityThread.currentProcessName by reflection, then reads
 * /proc/<pid>/cmdline, and last searches the ActivityManager's running-process list by pid. Each
 * source returns null when it cannot answer, which hands control to the next one.
 */
package mivevan.android.launcher.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.Iterator;

public class LauncherUtil {
    /**
     * An empty value means not yet resolved. If every source fails, null or empty is stored here,
     * so the whole chain runs again on the next call.
     */
    private static String cachedProcessName = "";

    /**
     * The context is used only by the last fallback, so a null context just makes that step return
     * null.
     */
    public static String getProcessName(Context context) {
        if (TextUtils.isEmpty(cachedProcessName)) {
            String processName = getProcessNameFromApplication();
            if (TextUtils.isEmpty(processName)) {
                processName = getProcessNameFromActivityThread();
                if (TextUtils.isEmpty(processName)) {
                    processName = getProcessNameFromFile();
                    if (TextUtils.isEmpty(processName)) {
                        processName = getProcessNameFromActivityManager(context);
                    }
                }
            }
            cachedProcessName = processName;
        }
        return cachedProcessName;
    }

    private static String getProcessNameFromActivityManager(Context context) {
        Log.d( "LaunchInfo-processName", "getProcessNameFromActivityManager" );
        String processName = null;
        if (context != null) {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
            // Looks for the entry whose pid equals this process's pid. If no entry matches,
            // processName stays null.
            for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    processName = processInfo.processName;
                    break;
                }
            }
        }
        return processName;
    }

    /**
     * {@link android.app.ActivityThread#currentProcessName()}
     */
    private static String getProcessNameFromActivityThread() {
        Log.d( "LaunchInfo-processName", "getProcessNameFromActivityThread" );
        String processName = null;
        try {
            // Loads the framework class through Application's class loader without initializing
            // it. Any failure here, such as a missing method or refused access, is caught below
            // and yields null.
            Class<?> activityThreadClass = Class.forName( "android.app.ActivityThread", false, Application.class.getClassLoader() );
            Method method = activityThreadClass.getDeclaredMethod( "currentProcessName" );
            method.setAccessible( true );
            Object rst = method.invoke( null );
            if (rst instanceof String) {
                processName = (String) rst;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    private static String getProcessNameFromApplication() {
        String processName = null;
        // Application.getProcessName exists only from Android P (API 28). On older releases this
        // returns null, so the caller falls through to the next source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Log.d( "LaunchInfo-processName", "getProcessNameFromApplication" );
            processName = Application.getProcessName();
        }
        return processName;
    }

    /**
     * 从 /proc/[pid]/cmdline 文件中读取进程名.
     */
    private static String getProcessNameFromFile() {
        Log.d( "LaunchInfo-processName", "getProcessNameFromFile" );
        String processName = null;
        try {
            int pid = android.os.Process.myPid();
            File cmdlineFile = new File( "/proc/" + pid + "/cmdline" );
            BufferedReader reader = new BufferedReader( new FileReader( cmdlineFile ) );
            // cmdline holds NUL-separated arguments. trim strips leading and trailing characters
            // at or below a space, including the trailing NULs. An empty file makes readLine
            // return null, and the resulting NullPointerException is caught below.
            processName = reader.readLine().trim();
            reader.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }
}
