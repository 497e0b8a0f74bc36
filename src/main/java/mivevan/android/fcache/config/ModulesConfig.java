package mivevan.android.fcache.config;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

/**
 * modules.config: cdn paths to the script modules cached from them.
 */
public class ModulesConfig extends BaseConfig {
    public Map<String, Module> modules;

    /** The assets under one cdn path and how they are updated (values of PackagesConfig). */
    public static class Module {
        public List<String> assets;
        public int status;
        public int loadType;
        public String updateNet;
        public int priority;
    }

    @Override
    public ModulesConfig copy() {
        return JSON.parseObject(JSON.toJSONString(this), ModulesConfig.class);
    }
}
