package mivevan.android.fcache.config;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * packages.config: the offline packages (apps), each with its name n, version v, oldest version
 * that a patch can start from (minv), md5, type and update flags; appMatch gives another version
 * to app versions it names.
 */
public class PackagesConfig extends BaseConfig {
    public List<App> apps;

    public static class App {
        public String n;
        public String v;
        public String minv;
        public String md5;
        public int type;
        public Flag flag;
        public AppMatch appMatch;
    }

    /** How and when an app is updated. */
    public static class Flag {
        public int status;
        public int loadType;
        public int updateType;
        /** "wifi": only on wifi. */
        public String updateNet;
        public int priority = 10;
    }

    /** The version that app versions within appv (from, to; "*" open) get instead. */
    public static class AppMatch {
        public List<String> appv;
        public String v;
        public String minv;
        public String md5;
    }

    /** Kinds of package. */
    public static class PackageType {
        public static final int PACKAGE_APP = 0;
        public static final int FILE_CACHE = 1;
    }

    /** When an app is loaded: the lower, the sooner. */
    public static class LoadType {
        public static final int BUILT_IN = 0;
        public static final int STARTED = 1;
        public static final int SILENT = 2;
        public static final int LAZY = 3;
    }

    public static class Status {
        public static final int DOWNLOAD = 0;
        public static final int REMOVE = 1;
    }

    /** Whether a version older than v may serve until v is downloaded. */
    public static class UpdateType {
        public static final int NEW = 0;
        public static final int OLD = 1;
    }

    @Override
    public PackagesConfig copy() {
        return JSON.parseObject(JSON.toJSONString(this), PackagesConfig.class);
    }
}
