/* Stand-in for the mtop gateway SDK (outside code): plain settings holder, the gateway itself is MtopBuilder.syncRequest. */
package mtopsdk.common.config;

import android.content.Context;

import java.util.Map;

/** Where the SDK reads its remote switches from. */
public interface MtopConfigListener {
    String getConfig(String group, String key, String defaultValue);

    Map<String, String> getConfigs(String group);

    /** Told when an Mtop instance has been set up with the context. */
    void onMtopCreated(Context context);
}
