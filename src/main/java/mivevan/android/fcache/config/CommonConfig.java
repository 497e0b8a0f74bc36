package mivevan.android.fcache.config;

import com.alibaba.fastjson.JSON;

/**
 * common.config: the settings shared by all packages.
 */
public class CommonConfig extends BaseConfig {
    @Override
    public CommonConfig copy() {
        return JSON.parseObject(JSON.toJSONString(this), CommonConfig.class);
    }
}
