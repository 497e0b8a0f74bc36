/*
 * Base config for group "orange", namespace "test_name_space" and priority 0, whose list starts
 * with one grayLevel entry set to "5-percent"; getConfigs returns that same live list, so anything
 * subclasses or callers add shows up in it.
 */
package mivevan.android.configcenter.config;

import mivevan.android.configcenter.annotation.model.FBaseConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsOrangeFCCConfig implements FCCConfig{

    protected FBaseConfig grayLevelConfig = new FBaseConfig("grayLevel","5-percent");
    protected List<FBaseConfig> configs;


    public AbsOrangeFCCConfig(){
        configs = new ArrayList<>();
        configs.add(grayLevelConfig);
    }

    @Override
    public List<FBaseConfig> getConfigs() {
        return configs;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getGroup() {
        return "orange";
    }

    @Override
    public String getNamespace() {
        return "test_name_space";
    }
}
