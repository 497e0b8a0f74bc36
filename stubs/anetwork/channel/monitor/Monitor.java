/* Stand-in for the network SDK (outside code): settings and set-up calls; requests are answered by anetwork.channel.degrade.DegradableNetwork. */
package anetwork.channel.monitor;

import anetwork.channel.monitor.speed.NetworkSpeed;

public class Monitor {
    private static boolean started;

    public static void init() {
        started = true;
    }

    /** No traffic is measured for answers read from files, so the speed is never slow. */
    public static NetworkSpeed getNetworkSpeed() {
        return NetworkSpeed.Fast;
    }
}
