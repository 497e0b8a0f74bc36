/*
 * Configuration record whose identity is its key alone: equals compares only the key, and copy
 * builds a field-by-field duplicate.
 */
package mivevan.android.fcache.config;

import android.text.TextUtils;

public class MasterConfig extends BaseConfig {
    public String common;
    public String packages;
    public String domain;
    /**
     * 白名单prefixes配置
     */
    public String prefixes;
    public String prefetch;
    public String modules;
    public String pathPrefix;
    public String rule;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MasterConfig config = (MasterConfig) o;
        // Two configs with the same key are equal even when every other field differs, so code
        // comparing old and new configs by equals will not notice changed values.
        return TextUtils.equals(key, config.key);
    }

    @Override
    public MasterConfig copy(){
        // The key comes from BaseConfig and is copied along with this class's own fields.
        MasterConfig config = new MasterConfig();
        config.key = this.key;
        config.common = this.common;
        config.packages = this.packages;
        config.domain = this.domain;
        config.prefixes = this.prefixes;
        config.prefetch = this.prefetch;
        config.modules = this.modules;
        config.pathPrefix = this.pathPrefix;
        config.rule = this.rule;
        return config;
    }
}
