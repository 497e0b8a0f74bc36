/*
 * Forwards both lookups directly to the Orange client singleton, passing "" as the fallback for
 * custom config. Nothing is cached here; every call queries Orange.
 */
package mivevan.android.configcenter.sourceimpl;

import com.taobao.orange.OrangeConfig;

import mivevan.android.configcenter.source.FCCSource;

import java.util.Map;

/**
 * ZenvelixConfigCenter的FCCSource支持Orange的实现类
 */
public class FCCOrangeImpl implements FCCSource {
    public FCCOrangeImpl() {
    }

    @Override
    public String getCustomConfig(String s) {
       return OrangeConfig.getInstance().getCustomConfig(s, "");
    }

    @Override
    public Map<String, String> getConfigs(String s) {
        return OrangeConfig.getInstance().getConfigs(s);
    }
}
