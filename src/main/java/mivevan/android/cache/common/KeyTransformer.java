package mivevan.android.cache.common;

/**
 * Turns a caller's key into the key under which MemoryCache and FileCache keep the entry.
 */
public interface KeyTransformer {
    <K> K transform(K source);
}
