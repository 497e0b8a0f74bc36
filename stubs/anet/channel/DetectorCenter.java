/* Stand-in for the network SDK core (outside code): set-up calls and helpers; requests are answered by anetwork.channel.degrade.DegradableNetwork. */
package anet.channel;

public class DetectorCenter {
    private static boolean started;

    public static void init() {
        started = true;
    }
}
