package mivevan.android.configcenter;

/**
 * Receives the key's value, reread after each update to its namespace. A callback implements
 * onUpdate or update (the name several callers use); onUpdate hands on to update.
 */
public interface ConfigUpdateCallback {
  default void onUpdate(String value) { update(value); }

  default void update(String value) { }
}
