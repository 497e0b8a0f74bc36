/*
 * Holds one configuration entry: its key, its default value, and a current value that is set
 * separately.
 */
package mivevan.android.configcenter.annotation.model;

/**
 * 配置项基类
 */
public class FBaseConfig {

    /**
     * 该配置项的key
     */
    public String key;

    /**
     * 配置的默认值
     */
    public String value;

    /**
     * 配置的当前值
     */
    public String currentValue;

    /**
     * currentValue starts out null; only the key and the default are set here.
     */
    public FBaseConfig(String key,String value) {
        this.key=key;
        this.value=value;
    }
}
