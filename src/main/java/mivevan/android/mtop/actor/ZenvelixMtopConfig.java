/*
 * Holds one remote-config flag, mtop_use_custom_sync_request, which can be read without blocking.
 * The lazily created singleton seeds the flag from a local key-value store, so the last known
 * value survives restarts. It then listens to the config center and writes each changed value back
 * to that store.
 */
package mivevan.android.mtop.actor;

import mivevan.android.configcenter.ConfigUpdateCallback;
import mivevan.android.fliggykv.ZenvelixKV;
import mivevan.android.uniapi.UniApi;

public class ZenvelixMtopConfig {

    private final ZenvelixKV kv;

    /**
     * Volatile because the config callback writes it while request threads read it through
     * isEnabled.
     */
    private volatile boolean enabled;

    public static ZenvelixMtopConfig getInstance() {
        return Holder.instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private ZenvelixMtopConfig() {
        kv = ZenvelixKV.create("mtop_config");
        enabled = kv.getBoolean("mtop_use_custom_sync_request", false);
        UniApi.getConfigCenter().addConfigUpdateListener("mivevan", "mtop_use_custom_sync_request", "false", new ConfigUpdateCallback() {
            @Override
            public void update(String config) {
                try {
                    // parseBoolean yields true only for "true", ignoring case; any other string,
                    // including null, becomes false.
                    boolean newVal = Boolean.parseBoolean(config);
                    if (newVal != enabled) {
                        enabled = newVal;
                        kv.putBoolean("mtop_use_custom_sync_request", enabled);
                    }
                } catch (Throwable e) {
                    // ignored
                }
            }
        });
    }

    private static class Holder {
        private static final ZenvelixMtopConfig instance = new ZenvelixMtopConfig();
    }
}
