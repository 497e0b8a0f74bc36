package mivevan.android.configcenter;

import mivevan.android.configcenter.annotation.model.FCCConfig;

import java.util.Map;

/**
 * Namespace-keyed access to remote configuration; each getter takes the default to use when the
 * value is missing or unusable.
 */
public interface ConfigCenter {
  void addConfigUpdateListener(String namespace, String key, String defaultValue, ConfigUpdateCallback callback);

  void addConfigsUpdateListener(String namespace, ConfigsUpdateCallback callback, boolean isCacheData);

  String getString(String namespace, String key, String defaultValue);

  int getInt(String namespace, String key, int defaultValue);

  void loadConfig(FCCConfig config);

  boolean getBoolean(String namespace, String key, boolean defaultValue);

  Map<String, String> getConfigs(String namespace);

  /** Drops the update listeners of the namespace. */
  void removeConfigUpdateListener(String namespace, String key);

  // Other form in which callers ask for a string value (DatabaseIntegrityChecker).
  default String getConfig(String namespace, String key, String defaultValue) { return getString(namespace, key, defaultValue); }

  /** Stops the updates of a namespace (the callback a caller held, if any). */
  default void removeConfigsUpdateListener(String namespace, ConfigsUpdateCallback callback) { }
}
