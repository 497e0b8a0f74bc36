/*
 * Holds the seven config sections that drive the cache, plus an enabled flag, behind abstract
 * hooks for checking, validating, refreshing and applying a master config. Subclasses fill the
 * protected section fields, and callers read them through the getters. copy() produces another
 * instance that carries duplicates of those sections.
 */
package mivevan.android.fcache;

import mivevan.android.fcache.config.BundleConfig;
import mivevan.android.fcache.config.CommonConfig;
import mivevan.android.fcache.config.DomainConfig;
import mivevan.android.fcache.config.MasterConfig;
import mivevan.android.fcache.config.ModulesConfig;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.config.PrefetchConfig;
import mivevan.android.fcache.config.PrefixesConfig;
import mivevan.android.getit.GetIt;

import java.util.List;

public abstract class ConfigManager {
    public abstract boolean needsUpdate(MasterConfig masterConfig);

    public abstract boolean validate(MasterConfig masterConfig, String md5);

    public abstract void refresh();

    /**
     * Takes the instance GetIt supplies and copies each non-null section into it with that
     * section's own copy(); a null section leaves the target's field as it was. The class-wide
     * lock keeps two copies from running at once, but it does not block code that changes fields
     * without taking the same lock.
     */
    public ConfigManager copy() {
        synchronized (ConfigManager.class) {
            ConfigManager newInstance = GetIt.getInstance(ConfigManager.class);
            if (masterConfig != null) {
                newInstance.masterConfig = masterConfig.copy();
            }
            if (commonConfig != null) {
                newInstance.commonConfig = commonConfig.copy();
            }
            if (packagesConfig != null) {
                newInstance.packagesConfig = packagesConfig.copy();
            }
            if (domainConfig != null) {
                newInstance.domainConfig = domainConfig.copy();
            }

            // prefetch config
            newInstance.prefetchConfig = prefetchConfig;

            if (prefixesConfig != null) {
                newInstance.prefixesConfig = prefixesConfig.copy();
            }
            if (modulesConfig != null) {
                newInstance.modulesConfig = modulesConfig.copy();
            }
            return newInstance;
        }
    }

    public abstract void applyConfig(MasterConfig config);

    public abstract List<BundleConfig> getBundleConfigs();

    protected MasterConfig masterConfig;
    protected PackagesConfig packagesConfig;
    protected DomainConfig domainConfig;
    protected ModulesConfig modulesConfig;
    protected CommonConfig commonConfig;
    protected PrefetchConfig prefetchConfig;
    protected PrefixesConfig prefixesConfig;

    public CommonConfig getCommonConfig() {
        return commonConfig;
    }

    public DomainConfig getDomainConfig() {
        return domainConfig;
    }

    public MasterConfig getMasterConfig() {
        return masterConfig;
    }

    public ModulesConfig getModulesConfig() {
        return modulesConfig;
    }

    public PackagesConfig getPackagesConfig() {
        return packagesConfig;
    }

    public PrefetchConfig getPrefetchConfig() {
        return prefetchConfig;
    }

    public PrefixesConfig getPrefixesConfig() {
        return prefixesConfig;
    }

    /**
     * Not carried over by copy(); the copy keeps whatever flag the GetIt instance already had.
     */
    private boolean isEnabled = false;

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }
}
