/*
 * Null-tolerant helpers that treat a null collection or map as empty, and copy a map into a fresh
 * HashMap.
 */
package mivevan.android.common.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CollectionUtils {
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isMapNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return !isNotEmpty(collection);
    }
    /**
     * Always returns a new mutable HashMap: empty for a null or empty input, otherwise a shallow
     * copy sharing the same key and value objects.
     */
    public static <K, V> Map<K, V> copyMap(Map<? extends K, ? extends V> map)
    {
        if (map == null || map.isEmpty()) {
            return new HashMap<K, V>();
        } else {
            return new HashMap<K, V>(map);
        }
    }
}
