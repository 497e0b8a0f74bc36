/* Stand-in for the mtop gateway SDK (outside code): see mtopsdk.mtop.intf.MtopBuilder. */
package mtopsdk.mtop.global;

/** SDK-wide values; the device id is the one registered, none until then. */
public class SDKConfig {
    private static final SDKConfig INSTANCE = new SDKConfig();
    private String globalDeviceId;

    public static SDKConfig getInstance() {
        return INSTANCE;
    }

    public String getGlobalDeviceId() {
        return globalDeviceId;
    }
}
