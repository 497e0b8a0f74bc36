package mivevan.android.fcache.config;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * prefixes.config: url prefix, then the rest of the url (or its start), to the package that
 * serves it.
 */
public class PrefixesConfig extends BaseConfig {
    public Map<String, Map<String, String>> rules;

    @Override
    public PrefixesConfig copy() {
        return JSON.parseObject(JSON.toJSONString(this), PrefixesConfig.class);
    }
}
