/*
 * Abstract base for config beans that read from the Orange source at priority 0. Every instance
 * starts its entry list with a grayLevel entry whose default is "5". Subclasses add their own
 * entries and supply the namespace.
 */
package mivevan.android.configcenter.annotation.model;

import mivevan.android.configcenter.source.FCCSourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 以Orange为来源的配置基类，默认包含grayLevel配置项
 */
public abstract class FBaseOrangeConfig implements FCCConfig {
    protected FBaseConfig grayLevelConfig =new FBaseConfig("grayLevel", "5");
    protected List<FBaseConfig> configs;
    public FBaseOrangeConfig() {
        configs =new ArrayList<>();
        configs.add(grayLevelConfig);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getSourceName() {
        return FCCSourceManager.Orange;
    }

    @Override
    public List<FBaseConfig> getConfigs() {
        // Returns the live list, so callers see and can change the same entries.
        return configs;
    }
}
