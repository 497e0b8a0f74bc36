package mivevan.android.fcache.config;

/**
 * Plain data holder for one bundle; every field stays null until set.
 */
public class BundleConfig {
    /**
     * bundle 名字
     */
    public String name;

    /**
     * bundle 版本号
     */
    public String version;

    /**
     * bundle 下载地址
     */
    public String url;

    /**
     * 离线包改名规则
     */
    public Rule rule;

    public static class Rule {
        public String from;
        public String to;
        /** The Flutter bundle's patch version and download address (BundleUpdateManager). */
        public String version;
        public String url;
    }
}
