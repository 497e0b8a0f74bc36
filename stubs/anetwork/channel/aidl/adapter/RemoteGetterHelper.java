/* Stand-in for the network SDK (outside code): settings and set-up calls; requests are answered by anetwork.channel.degrade.DegradableNetwork. */
package anetwork.channel.aidl.adapter;

import android.content.Context;

/** Binds the network service process; everything here runs in one process, so nothing waits. */
public class RemoteGetterHelper {
    public static void initRemoteGetterAndWait(Context context, boolean bindService) {
    }
}
