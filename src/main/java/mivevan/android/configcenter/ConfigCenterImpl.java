/*
 * Serves configuration values from the OrangeConfig client and fills FCCConfig models from a named
 * source, a local cache, or their own declared values. Plain reads and listener registration pass
 * straight to the OrangeConfig singleton, and int or boolean reads fall back to the default when
 * conversion fails. loadConfig picks the cache or the source, then the model's priority chooses
 * between a key/value map and one custom string. Map values are applied only when the map's
 * grayLevel marks full rollout or the device's A/B bucket for that level is B; every field left
 * empty falls back to its declared value.
 */
package mivevan.android.configcenter;

import android.text.TextUtils;

import com.google.auto.service.AutoService;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import mivevan.android.configcenter.ab.ZenvelixABSupport;
import mivevan.android.configcenter.annotation.model.FBaseConfig;
import mivevan.android.configcenter.annotation.model.FCCConfig;
import mivevan.android.configcenter.cache.FCCLocalCacheManager;
import mivevan.android.configcenter.source.FCCSourceManager;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.uniapi.UniApi;

import java.util.Iterator;
import java.util.Map;

@Singleton
@AutoService({ConfigCenter.class})
public class ConfigCenterImpl implements ConfigCenter {
  // The same instance is handed to the local cache manager built in the constructor.
  private final FCCSourceManager sourceManager = new FCCSourceManager();
  private FCCLocalCacheManager localCacheManager;
  // Its constructor loads previously cached buckets at once; network buckets arrive only after
  // fetchABBuckets is called.
  private ZenvelixABSupport abSupport;

  public ConfigCenterImpl() {
    this.localCacheManager = new FCCLocalCacheManager(this.sourceManager);
    this.abSupport = new ZenvelixABSupport();
  }

  @Override
  public void addConfigUpdateListener(final String namespace, final String key, final String defaultValue, final ConfigUpdateCallback callback) {
    String[] nss = new String[]{namespace};
    // The listener ignores which namespace fired and the fromCache flag; it rereads the key and
    // passes the callback the current value, with defaultValue as the fallback.
    OrangeConfigListenerV1 listener = new OrangeConfigListenerV1() {
      @Override
      public void onConfigUpdate(String updatedNamespace, boolean fromCache) {
        String newValue = OrangeConfig.getInstance().getConfig(namespace, key, defaultValue);
        callback.onUpdate(newValue);
      }
    };
    OrangeConfig.getInstance().registerListener(nss, listener);
  }

  @Override
  public void removeConfigsUpdateListener(String namespace, ConfigsUpdateCallback callback) {
    // Only the namespace reaches OrangeConfig; the callback argument is not used.
    OrangeConfig.getInstance().unregisterListener(new String[]{namespace});
  }

  @Override
  public void addConfigsUpdateListener(final String namespace, final ConfigsUpdateCallback callback, boolean isCacheData) {
    String[] nss = new String[]{namespace};
    OConfigListener listener = new OConfigListener() {
      @Override
      public void onConfigUpdate(String s, Map<String, String> map) {
        // Updates for other namespaces never reach this callback.
        if (namespace.equals(s)) {
          callback.onConfigUpdate(s, map);
        }

      }
    };
    OrangeConfig.getInstance().registerListener(nss, listener, isCacheData);
  }

  @Override
  public void removeConfigUpdateListener(String namespace, String key) {
    // As in removeConfigsUpdateListener, the key is not used and only the namespace is
    // unregistered.
    OrangeConfig.getInstance().unregisterListener(new String[]{namespace});
  }

  @Override
  public String getString(String namespace, String key, String defaultValue) {
    return OrangeConfig.getInstance().getConfig(namespace, key, defaultValue);
  }

  @Override
  public int getInt(String namespace, String key, int defaultValue) {
    try {
      // The default is passed as text so an absent key parses back to defaultValue; a non-numeric
      // value such as "abc" makes parseInt throw, and the catch returns defaultValue.
      String config = OrangeConfig.getInstance().getConfig(namespace, key, String.valueOf(defaultValue));
      return Integer.parseInt(config);
    } catch (Throwable e) {
      return defaultValue;
    }
  }

  @Override
  public void loadConfig(FCCConfig config) {
    this.loadConfig(config, false);
  }

  @Override
  public boolean getBoolean(String namespace, String key, boolean defaultValue) {
    try {
      String config = OrangeConfig.getInstance().getConfig(namespace, key, String.valueOf(defaultValue));
      // Boolean.parseBoolean does not throw: any text other than "true" in any letter case yields
      // false, so "1" or "yes" read as false.
      return Boolean.parseBoolean(config);
    } catch (Throwable e) {
      return defaultValue;
    }
  }

  public void fetchABBuckets() {
    this.abSupport.fetchBuckets();
  }

  @Override
  public Map<String, String> getConfigs(String namespace) {
    return OrangeConfig.getInstance().getConfigs(namespace);
  }

  // The flag alone chooses the path; the log lines only record which one was taken.
  public void loadConfig(FCCConfig config, boolean useCacheValue) {
    if (useCacheValue) {
      UniApi.getLogger().debug("ZenvelixConfigCenter", config.getNamespace() + "使用本地缓存");
      this.loadFromCache(config);
    } else {
      UniApi.getLogger().debug("ZenvelixConfigCenter", config.getNamespace() + "不使用本地缓存");
      this.loadFromSource(config);
    }

  }

  public void loadFromCache(FCCConfig config) {
    if (!this.isInvalid(config)) {
      // Priority 0 applies a key/value map field by field, priority 1 applies one custom string to
      // the first field, and any other priority leaves the model untouched.
      if (config.getPriority() == 0) {
        Map cachedConfigs = this.localCacheManager.getCachedConfigs(config.getNamespace());
        this.applyConfigMap(cachedConfigs, config);
      } else if (config.getPriority() == 1) {
        String cachedValue = this.localCacheManager.getCachedValue(config.getNamespace());
        this.applyConfigValue(cachedValue, config);
      }

    }
  }

  public void loadFromSource(FCCConfig config) {
    if (!this.isInvalid(config)) {
      if (config.getPriority() == 0) {
        // Reads the same two shapes as loadFromCache, but from the source named by the config
        // instead of the local cache.
        Map configs = this.sourceManager.getSource(config.getSourceName()).getConfigs(config.getNamespace());
        this.applyConfigMap(configs, config);
      } else if (config.getPriority() == 1) {
        String configValue = this.sourceManager.getSource(config.getSourceName()).getCustomConfig(config.getNamespace());
        this.applyConfigValue(configValue, config);
      }

    }
  }

  // A null config or an empty namespace makes both load paths return without changing anything.
  private boolean isInvalid(FCCConfig config) {
    return config == null || TextUtils.isEmpty(config.getNamespace());
  }

  private void applyConfigValue(String cachedValue, FCCConfig config) {
    // Only the first field is written, so the config must hold at least one FBaseConfig; a null or
    // empty string leaves that field with its declared value.
    FBaseConfig baseConfig = config.getConfigs().get(0);
    baseConfig.currentValue = cachedValue;
    if (TextUtils.isEmpty(cachedValue)) {
      baseConfig.currentValue = baseConfig.value;
    }

  }

  private void applyConfigMap(Map defaultCache, FCCConfig config) {
    // A null or empty map skips the gray checks: fields already set keep their currentValue and
    // only empty ones take the declared value.
    if (defaultCache != null && !defaultCache.isEmpty()) {
      this.applyGrayConfigs(defaultCache, config);
    } else {
      UniApi.getLogger().debug("ZenvelixConfigCenter", config.getNamespace() + "未获取到配置");
      Iterator iterator = config.getConfigs().iterator();

      while(iterator.hasNext()) {
        FBaseConfig baseConfig = (FBaseConfig)iterator.next();
        if (TextUtils.isEmpty(baseConfig.currentValue)) {
          baseConfig.currentValue = baseConfig.value;
        }
      }
    }

  }

  // Remote values apply only when fully rolled out or when the device is in the test bucket.
  private void applyGrayConfigs(Map defaultCache, FCCConfig config) {
    // "100" means full rollout; any other grayLevel is used as the key into the A/B bucket map.
    // Example: grayLevel "10" with buckets {"10"="B"} applies remote values, while "A" or no entry
    // for "10" does not.
    String grayLevel = (String)defaultCache.get("grayLevel");
    boolean isFull = "100".equals(grayLevel);
    boolean isB = this.abSupport.isTestBucket(grayLevel);
    Object msg = config.getNamespace() + " 是否全量=" + isFull + " 命中测试桶=" + isB;
    UniApi.getLogger().debug("ZenvelixConfigCenter", (String)msg);
    Iterator iterator = config.getConfigs().iterator();

    while(iterator.hasNext()) {
      FBaseConfig baseConfig = (FBaseConfig)iterator.next();
      if (isFull || isB) {
        // A key missing from the map sets null here, which the next check replaces with the
        // declared value; when neither condition holds, the existing currentValue stays.
        baseConfig.currentValue = (String)defaultCache.get(baseConfig.key);
      }

      if (TextUtils.isEmpty(baseConfig.currentValue)) {
        baseConfig.currentValue = baseConfig.value;
      }
    }

  }
}
