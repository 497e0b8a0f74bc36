/* Stand-in for the mtop gateway SDK (outside code): plain settings holder, the gateway itself is MtopBuilder.syncRequest. */
package mtopsdk.common.util;

public class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();
    public boolean enableProperty;

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }
}
