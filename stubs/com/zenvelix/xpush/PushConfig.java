// Stand-in for the vendor push aggregator's com.zenvelix.xpush.PushConfig: the app's keys for each
// phone maker's push channel.
package com.zenvelix.xpush;

public class PushConfig {
    public static boolean logEnable;
    public static String PUSH_ACTION;
    public static String MI_PUSH_APPID;
    public static String MI_PUSH_APPSECTRET;
    public static String HW_PUSH_APPID;
    public static String HW_PUSH_APPSECTRET;
    public static String OPPO_PUSH_APPID;
    public static String OPPO_PUSH_APPSECTRET;
}
