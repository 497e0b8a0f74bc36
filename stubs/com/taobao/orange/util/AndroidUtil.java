// Stand-in for com.taobao.orange.util.AndroidUtil (outside config push client): whether this is the
// app's main process (its name is the package name). b() is isMainProcess() as one caller names it.
package com.taobao.orange.util;

import android.app.Application;
import android.content.Context;

public class AndroidUtil {
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }

    public static boolean b(Context context) {
        return isMainProcess(context);
    }
}
