package mivevan.android.cache.memory;

/**
 * The bound of a MemoryCache: its largest total size and the size of one value, in one unit.
 */
public interface LruCachePolicy<K, V> {
    int maxSize();

    int sizeOf(V value);
}
