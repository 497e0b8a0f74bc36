package mivevan.android.configcenter.source;

import java.util.Map;

/**
 * Where the config center reads a namespace's configs from (Orange, or the local cache).
 */
public interface FCCSource {
    String getCustomConfig(String namespace);

    Map<String, String> getConfigs(String namespace);
}
