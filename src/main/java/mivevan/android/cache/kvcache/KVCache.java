package mivevan.android.cache.kvcache;

/**
 * The app's persistent key-value store (found through GetIt).
 */
public interface KVCache {
    void delValue(String key);

    String getValueFromKey(String key);

    void setKeyValue(String key, String value);
}
