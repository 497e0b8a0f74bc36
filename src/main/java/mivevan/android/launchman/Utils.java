package mivevan.android.launchman;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.io.FileInputStream;

/**
 * Launch helpers: the name of the process the launch runs in.
 */
class Utils {

    private static String processName;

    static String getProcessName(Context context) {
        if (processName == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            } else {
                try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
                    byte[] buf = new byte[256];
                    int n = in.read(buf);
                    int end = 0;
                    while (end < n && buf[end] != 0) end++;
                    processName = new String(buf, 0, end);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return processName;
    }
}
