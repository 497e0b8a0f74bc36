/* Stand-in for the network SDK core (outside code): set-up calls and helpers; requests are answered by anetwork.channel.degrade.DegradableNetwork. */
package anet.channel;

import android.content.Context;

public class SessionCenter {
    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }
}
