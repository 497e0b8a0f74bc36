/* Stand-in for the mtop gateway SDK (outside code): plain settings holder, the gateway itself is MtopBuilder.syncRequest. */
package mtopsdk.xstate;

import android.content.Context;

/** The SDK's shared state (network type, session); initialised with the app context. */
public class XState {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }
}
