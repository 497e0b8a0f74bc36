/* Stand-in for the mtop gateway SDK (outside code): plain settings holder, the gateway itself is MtopBuilder.syncRequest. */
package mtopsdk.mtop.intf;

import java.util.HashMap;
import java.util.Map;

/** Per-instance settings, kept for the instance; the response files answer every domain. */
public class MtopSetting {
    private static final Map<String, String[]> DOMAINS = new HashMap<String, String[]>();
    private static final Map<String, String> APP_VERSIONS = new HashMap<String, String>();
    private static final Map<String, int[]> APP_KEY_INDEXES = new HashMap<String, int[]>();

    public static void setMtopDomain(String instanceId, String online, String pre, String daily) {
        DOMAINS.put(instanceId, new String[]{online, pre, daily});
    }

    /** The gateway host of the instance's environment; "localhost" when none was set. */
    static String getDomain(Mtop mtop) {
        String[] domains = DOMAINS.get(mtop.getInstanceId());
        if (domains == null) {
            return "localhost";
        }
        switch (mtop.getEnvMode()) {
            case PREPARE:
                return domains[1];
            case TEST:
            case TEST_SANDBOX:
                return domains[2];
            default:
                return domains[0];
        }
    }

    public static void setAppKeyIndex(String instanceId, int onlineIndex, int dailyIndex) {
        APP_KEY_INDEXES.put(instanceId, new int[]{onlineIndex, dailyIndex});
    }

    public static void setAppVersion(String instanceId, String appVersion) {
        APP_VERSIONS.put(instanceId, appVersion);
    }
}
