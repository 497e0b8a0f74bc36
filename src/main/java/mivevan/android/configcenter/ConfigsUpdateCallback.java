package mivevan.android.configcenter;

import java.util.Map;

/**
 * Told when the configs of a namespace change (ConfigCenter.addConfigsUpdateListener).
 */
public interface ConfigsUpdateCallback {
  void onConfigUpdate(String namespace, Map<String, String> configs);
}
