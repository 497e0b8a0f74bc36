/*
 * A registry that maps source names to FCCSource implementations: Orange to the live Orange client
 * and Cache to the stored local cache. Each manager builds its own instances.
 */
package mivevan.android.configcenter.source;

import android.text.TextUtils;

import mivevan.android.configcenter.sourceimpl.FCCCacheImpl;
import mivevan.android.configcenter.sourceimpl.FCCOrangeImpl;

import java.util.HashMap;
import java.util.Map;

public class FCCSourceManager {

    public final static String Orange = "orange";
    public final static String Cache = "zenvelix_cache";

    private final Map<String , FCCSource> sources = new HashMap<>();

    public FCCSourceManager() {
        sources.put(Orange, new FCCOrangeImpl());
        sources.put(Cache, new FCCCacheImpl());
    }

    /**
     * Returns null for a null or empty name and for any name that is not registered.
     */
    public FCCSource getSource(String sourceName) {
        return TextUtils.isEmpty(sourceName) ? null : sources.get(sourceName);
    }
}
