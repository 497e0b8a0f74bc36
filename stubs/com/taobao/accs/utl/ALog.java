/* Stand-in for the ACCS push connection SDK (com.taobao.accs.utl): its log switch. */
package com.taobao.accs.utl;

public class ALog {
    private static boolean useTlog = true;

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }

    public static boolean isUseTlog() {
        return useTlog;
    }
}
