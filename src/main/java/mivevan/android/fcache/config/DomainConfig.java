package mivevan.android.fcache.config;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * domain.config: the domains whose pages the container trusts (with the JS API level they get),
 * and the hosts whose short links redirect (http302list).
 */
public class DomainConfig extends BaseConfig {
    public List<White> whitelist;
    public List<String> http302list;

    /** One trusted domain (a host or a host pattern). */
    public static class White {
        public String domain;
        /** 1: the page is loaded over https. */
        public int https;
        public JSApi jsapi;
    }

    /** The bridge APIs a domain may call: up to level, and the names in whitelist. */
    public static class JSApi {
        public int level;
        public List<String> whitelist;
    }

    @Override
    public DomainConfig copy() {
        return JSON.parseObject(JSON.toJSONString(this), DomainConfig.class);
    }
}
