/* Stand-in for the mtop gateway SDK (outside code, its server cannot be had): see MtopBuilder.syncRequest. */
package mtopsdk.mtop.global;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Settings of one Mtop instance: global headers and SDK properties. */
public class MtopConfig {
    public final Map<String, String> mtopGlobalHeaders = new ConcurrentHashMap<String, String>();
    private final Map<String, String> sdkProperties = new HashMap<String, String>();

    public void registerMtopSdkProperty(String key, String value) {
        sdkProperties.put(key, value);
    }
}
