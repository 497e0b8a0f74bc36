/*
 * Contract for a config-center config: a priority, its list of FBaseConfig entries, and the group
 * and namespace they belong to.
 */
package mivevan.android.configcenter.config;

import mivevan.android.configcenter.annotation.model.FBaseConfig;

import java.util.List;

public interface FCCConfig {

    /**
     * 获取优先级
     */
    int getPriority();

    /**
     * 获取配置群
     */
    List<FBaseConfig> getConfigs();

    /**
     * 获取配置组
     */
    String getGroup();

    /**
     * 获取命名空间
     */
    String getNamespace();
}
