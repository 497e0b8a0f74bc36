// Stand-in for com.taobao.orange.util.OLog (outside config push client): whether the client logs
// through TLog or straight to android.util.Log.
package com.taobao.orange.util;

public class OLog {
    static boolean useTlog;

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }
}
