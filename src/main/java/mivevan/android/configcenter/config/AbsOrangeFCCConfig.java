package mivevan.android.configcenter.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the config sets of the "orange" group. Every instance starts with the grayLevel entry,
 * defaulting to "5-percent".
 */
public abstract class AbsOrangeFCCConfig implements FCCConfig{

    protected BaseFCCConfig grayLevelConfig = new BaseFCCConfig("grayLevel","5-percent");
    protected List<BaseFCCConfig> configs;


    public AbsOrangeFCCConfig(){
        configs = new ArrayList<>();
        // grayLevel is always the first entry. Subclasses append theirs after this constructor
        // runs.
        configs.add(grayLevelConfig);
    }

    @Override
    public List<BaseFCCConfig> getConfigs() {
        // Returns the live list, so callers' changes alter this config.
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
