/* Stand-in for the network SDK (outside code): settings and set-up calls; requests are answered by anetwork.channel.degrade.DegradableNetwork. */
package anetwork.channel.cookie;

import android.content.Context;

public class CookieManager {
    private static boolean setup;

    public static void setup(Context context) {
        setup = true;
    }
}
