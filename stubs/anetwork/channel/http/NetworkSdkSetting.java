/* Stand-in for the network SDK (outside code): settings and set-up calls; requests are answered by anetwork.channel.degrade.DegradableNetwork. */
package anetwork.channel.http;

import android.content.Context;

public class NetworkSdkSetting {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }
}
