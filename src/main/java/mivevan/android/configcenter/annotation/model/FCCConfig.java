/*
 * The contract a config bean meets: which source it reads from, its priority, its entries and its
 * namespace.
 */
package mivevan.android.configcenter.annotation.model;

import java.util.List;

/**
 * 配置项bean定义总父类
 */
public interface FCCConfig {

    /**
     * @return 返回配置来源名称
     */
    String getSourceName();

    /**
     * @return 返回注册类的优先级
     */
    int getPriority();

    List<FBaseConfig> getConfigs();

    String getNamespace();

}
