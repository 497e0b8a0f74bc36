package mivevan.android.configcenter;

/**
 * Receives the key's value, reread after each update to its namespace.
 */
public interface ConfigUpdateCallback {
  void onUpdate(String value);
}
