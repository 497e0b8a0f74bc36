/* Stand-in for the network SDK core (outside code): set-up calls and helpers; requests are answered by anetwork.channel.degrade.DegradableNetwork. */
package anet.channel;

import android.content.Context;

public class AwcnConfig {
    private static boolean ipv6BlackListEnable = true;

    public static void init(Context context) {
        GlobalAppRuntimeInfo.setContext(context);
    }

    public static void setIpv6BlackListEnable(boolean enable) {
        ipv6BlackListEnable = enable;
    }

    /** Whether the next-launch start-up path is on; it is not in this build. */
    public static boolean isTbNextLaunch() {
        return false;
    }
}
