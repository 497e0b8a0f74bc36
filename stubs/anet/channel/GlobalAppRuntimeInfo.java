/* Stand-in for the network SDK core (outside code): set-up calls and helpers; requests are answered by anetwork.channel.degrade.DegradableNetwork. */
package anet.channel;

import android.content.Context;

public class GlobalAppRuntimeInfo {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
