// Stand-in for com.taobao.orange.util.AndroidUtil (outside config push client): whether this is the
// app's main process (its name is the package name).
package com.taobao.orange.util;

import android.app.Application;
import android.content.Context;

public class AndroidUtil {
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
