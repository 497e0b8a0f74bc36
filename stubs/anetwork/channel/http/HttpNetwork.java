/* Stand-in for the network SDK (outside code, its servers cannot be had): see anetwork.channel.degrade.DegradableNetwork. */
package anetwork.channel.http;

import android.content.Context;

import anetwork.channel.degrade.DegradableNetwork;

/** The plain-HTTP client: answered from the same response files. */
public class HttpNetwork extends DegradableNetwork {
    public HttpNetwork(Context context) {
        super(context);
    }
}
