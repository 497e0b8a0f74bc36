/*
 * Holds per-request settings for caching, async execution, logging and request control as public
 * mutable fields, and converts them to and from a string-keyed map. Instances come from the
 * Builder, from defaultOption, or from parseFromMap, which reads the same keys that toMap writes.
 * updateFromMap applies a map onto an existing instance. Map values are read through toString and
 * then parsed, so a value may arrive as a String, Boolean or number. A key that is missing, null
 * or unparsable leaves the earlier value in place instead of failing the whole conversion.
 */
package com.zenvelix.android.performancev2.config;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 配置项
 */
public class Option implements Serializable {

    /**
     * Map keys shared by parseFromMap, toMap and updateFromMap; renaming one changes the map
     * format in all three.
     */
    private static final String FORCE_REFRESH = "forceRefresh";//是否强制刷新
    private static final String MEMORY_CACHE_EXPIRED_TIME = "cacheExpiredTime";//内存缓存的过期时间
    private static final String DISK_CACHE_EXPIRED_TIME = "diskCacheExpiredTime";//磁盘缓存的过期时间
    private static final String ENABLE_DISK_CACHE = "enableDiskCache";//是否缓存到磁盘
    private static final String ENABLE_DEEP_COPY = "enableDeepCopy";//是否深拷贝对象
    private static final String TAG = "Option";
    private static final String ENABLE_ASYNC = "enableAsync";//是否异步执行
    private static final String ENABLE_ACTION_LOG = "enableActionLog";//是否记录日志
    private static final String CACHE_MODE = "cacheMode";
    private static final String REQUEST_SLICE = "requestSlice";
    private static final String REQUEST_MAX_COUNT = "requestMaxCount";//最多执行次数
    private static final String REQUEST_MODE = "requestMode";
    private static final String NEED_URL = "needUrl";
    private static final String RESOURCE_FIRST = "resourceFirst";//默认true
    private static final String DEFAULT_SWITCH_VALUE = "defaultSwitchValue";
    private static final String REQUEST_CHECK = "requestCheck";//是否开启重复请求检测
    /**
     * Public so callers can set requestMode to the exact text that isMultiMode compares against.
     */
    public static final String REQUEST_MODE_MULTIPLE = "multiple";//多并发模式

    public String cacheMode = "default";
    public int requestMaxCount;//最多执行次数
    public boolean needUrl;
    public boolean resourceFirst = true;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms.
     */
    public long memoryCacheExpiredTime = 30 * 60 * 1000;//默认30min，单位ms
    /**
     * 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms; the product is computed in int arithmetic and
     * stays under Integer.MAX_VALUE before widening to long.
     */
    public long diskCacheExpiredTime = 3 * 24 * 60 * 60 * 1000;//默认3天，单位ms
    public boolean forceRefresh;//默认不强制刷新
    public boolean enableDiskCache;//默认不缓存到磁盘
    public boolean enableDeepCopy;//默认不做深拷贝
    public boolean enableAsync = true;//默认异步
    public boolean enableActionLog = true;//默认记录日志
    public boolean defaultSwitchValue;
    public boolean requestCheck = false;//是否开启重复请求检测
    public int requestSlice = 0;
    /**
     * Null by default, so isMultiMode returns false until this is set.
     */
    public String requestMode;//请求模式：multiple-多并发模式

    public boolean isMultiMode() {
        // TextUtils.equals accepts null, and only the exact lower-case text "multiple" matches.
        return TextUtils.equals(REQUEST_MODE_MULTIPLE, requestMode);
    }

    /**
     * Memory expiry here is 60 * 1000 = 60,000 ms, not the 30-minute field default that a bare
     * Builder keeps; disk expiry stays at the three-day field default.
     */
    public static Option defaultOption() {
        return new Builder().setCacheMode("default")
                .setEnableAsync(true)
                .setMemoryCacheExpiredTime(60 * 1000)
                .setEnableDiskCache(false)
                .setForceRefresh(false)
                .build();
    }

    /**
     * Builds a fresh Option from map entries. A null map yields defaultOption, whereas an empty
     * map yields the plain field defaults, so the two differ in memory expiry (60,000 ms versus
     * 1,800,000 ms). Each key has its own try block, so one bad value only logs and keeps that
     * field's default.
     */
    public static Option parseFromMap(Map<String, Object> map) {
        if (null != map) {
            Option.Builder builder = new Option.Builder();
            if (null != map.get(REQUEST_SLICE)) {
                try {
                    // Integer.parseInt rejects text such as "2.0" or "abc", leaving requestSlice
                    // at 0.
                    builder.setRequestSlice(Integer.parseInt(map.get(REQUEST_SLICE).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (null != map.get(FORCE_REFRESH)) {
                try {
                    // Boolean.parseBoolean does not throw on a string: anything other than "true"
                    // in any letter case, such as "1" or "yes", becomes false.
                    builder.setForceRefresh(Boolean.parseBoolean(map.get(FORCE_REFRESH).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (null != map.get(ENABLE_ASYNC)) {
                try {
                    // An absent key leaves enableAsync at its field default of true.
                    builder.setEnableAsync(Boolean.parseBoolean(map.get(ENABLE_ASYNC).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (null != map.get(DEFAULT_SWITCH_VALUE)) {
                try {
                    builder.setDefaultSwitchValue(Boolean.parseBoolean(map.get(DEFAULT_SWITCH_VALUE).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (null != map.get(ENABLE_ACTION_LOG)) {
                try {
                    builder.setEnableActionLog(Boolean.parseBoolean(map.get(ENABLE_ACTION_LOG).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            // Memory expiry also sets disk expiry, and the disk key read next overrides it. For
            // example, {cacheExpiredTime: 5000} gives 5000 ms for both, while adding
            // diskCacheExpiredTime: 9000 gives 5000 memory and 9000 disk. Swapping the two blocks
            // would let this one overwrite the explicit disk value.
            if (null != map.get(MEMORY_CACHE_EXPIRED_TIME)) {
                try {
                    // Long.parseLong accepts the text of an Integer or Long value but not of a
                    // Double such as "5000.0", which falls to the catch and changes neither
                    // expiry.
                    Long cacheExpired = Long.parseLong(map.get(MEMORY_CACHE_EXPIRED_TIME).toString());
                    builder.setMemoryCacheExpiredTime(cacheExpired);
                    builder.setDiskCacheExpiredTime(cacheExpired);
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (null != map.get(DISK_CACHE_EXPIRED_TIME)) {//覆盖cacheExpiredTime设置的磁盘缓存有效期
                try {
                    builder.setDiskCacheExpiredTime(Long.parseLong(map.get(DISK_CACHE_EXPIRED_TIME).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (null != map.get(ENABLE_DISK_CACHE)) {
                try {
                    builder.setEnableDiskCache(Boolean.parseBoolean(map.get(ENABLE_DISK_CACHE).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (null != map.get(ENABLE_DEEP_COPY)) {
                try {
                    builder.setEnableDeepCopy(Boolean.parseBoolean(map.get(ENABLE_DEEP_COPY).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (null != map.get(CACHE_MODE)) {
                try {
                    // Any non-null object is accepted as its toString text, with no check against
                    // known modes.
                    builder.setCacheMode(map.get(CACHE_MODE).toString());
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (null != map.get(REQUEST_MAX_COUNT)) {
                try {
                    builder.setRequestMaxCount(Integer.parseInt(map.get(REQUEST_MAX_COUNT).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (null != map.get(REQUEST_MODE)) {
                try {
                    builder.setRequestMode(map.get(REQUEST_MODE).toString());
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (null != map.get(NEED_URL)) {
                try {
                    builder.setNeedUrl(Boolean.parseBoolean(map.get(NEED_URL).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (null != map.get(RESOURCE_FIRST)) {
                try {
                    builder.setResourceFirst(Boolean.parseBoolean(map.get(RESOURCE_FIRST).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            if (null != map.get(REQUEST_CHECK)) {
                try {
                    builder.setRequestCheck(Boolean.parseBoolean(map.get(REQUEST_CHECK).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "parseFromMap: ", e);
                }
            }
            // All entries were applied to a new Option, so the caller owns the result alone.
            return builder.build();
        }
        return defaultOption();
    }

    /**
     * Writes every field under the keys parseFromMap reads, boxed as Integer, Long, Boolean or
     * String. requestMode may be stored as null, which parseFromMap and updateFromMap skip.
     * Because both expiry keys are written, parsing this map back restores both values, even
     * though the memory key also sets the disk one.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(CACHE_MODE, cacheMode);
        map.put(REQUEST_MAX_COUNT, requestMaxCount);
        map.put(REQUEST_MODE, requestMode);
        map.put(NEED_URL, needUrl);
        map.put(RESOURCE_FIRST, resourceFirst);
        map.put(ENABLE_DEEP_COPY, enableDeepCopy);
        map.put(ENABLE_DISK_CACHE, enableDiskCache);
        map.put(DISK_CACHE_EXPIRED_TIME, diskCacheExpiredTime);
        map.put(MEMORY_CACHE_EXPIRED_TIME, memoryCacheExpiredTime);
        map.put(ENABLE_ASYNC, enableAsync);
        map.put(ENABLE_ACTION_LOG, enableActionLog);
        map.put(REQUEST_SLICE, requestSlice);
        map.put(FORCE_REFRESH, forceRefresh);
        map.put(DEFAULT_SWITCH_VALUE, defaultSwitchValue);
        map.put(REQUEST_CHECK, requestCheck);
        return map;
    }

    /**
     * Uses the same keys and parsing as parseFromMap but assigns onto this instance. A missing,
     * null or bad entry keeps the current value rather than resetting it to a default, and a null
     * map changes nothing.
     */
    public void updateFromMap(Map<String, Object> map) {
        if (null == map) {
            return;
        }
        if (null != map.get(REQUEST_SLICE)) {
            try {
                requestSlice = Integer.parseInt(map.get(REQUEST_SLICE).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (null != map.get(FORCE_REFRESH)) {
            try {
                forceRefresh = Boolean.parseBoolean(map.get(FORCE_REFRESH).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (null != map.get(DEFAULT_SWITCH_VALUE)) {
            try {
                defaultSwitchValue = Boolean.parseBoolean(map.get(DEFAULT_SWITCH_VALUE).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (null != map.get(ENABLE_ASYNC)) {
            try {
                enableAsync = Boolean.parseBoolean(map.get(ENABLE_ASYNC).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (null != map.get(ENABLE_ACTION_LOG)) {
            try {
                enableActionLog = Boolean.parseBoolean(map.get(ENABLE_ACTION_LOG).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        // Same ordering rule as in parseFromMap: memory expiry writes both fields, then the disk
        // key, if present, overrides disk expiry.
        if (null != map.get(MEMORY_CACHE_EXPIRED_TIME)) {
            try {
                Long cacheExpired = Long.parseLong(map.get(MEMORY_CACHE_EXPIRED_TIME).toString());
                memoryCacheExpiredTime = cacheExpired;
                diskCacheExpiredTime = cacheExpired;
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (null != map.get(DISK_CACHE_EXPIRED_TIME)) {
            try {
                diskCacheExpiredTime = Long.parseLong(map.get(DISK_CACHE_EXPIRED_TIME).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (null != map.get(ENABLE_DISK_CACHE)) {
            try {
                enableDiskCache = Boolean.parseBoolean(map.get(ENABLE_DISK_CACHE).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (null != map.get(ENABLE_DEEP_COPY)) {
            try {
                enableDeepCopy = Boolean.parseBoolean(map.get(ENABLE_DEEP_COPY).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (null != map.get(CACHE_MODE)) {
            try {
                // The value's text replaces cacheMode as is; there is no fallback to "default".
                cacheMode = map.get(CACHE_MODE).toString();
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (null != map.get(REQUEST_MAX_COUNT)) {
            try {
                requestMaxCount = Integer.parseInt(map.get(REQUEST_MAX_COUNT).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (null != map.get(REQUEST_MODE)) {
            try {
                requestMode = map.get(REQUEST_MODE).toString();
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (null != map.get(NEED_URL)) {
            try {
                needUrl = Boolean.parseBoolean(map.get(NEED_URL).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (null != map.get(RESOURCE_FIRST)) {
            try {
                resourceFirst = Boolean.parseBoolean(map.get(RESOURCE_FIRST).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (null != map.get(REQUEST_CHECK)) {
            try {
                requestCheck = Boolean.parseBoolean(map.get(REQUEST_CHECK).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
    }

    /**
     * Fluent setters over one Option created in the constructor; each returns this so calls can be
     * chained.
     */
    public static class Builder {

        /**
         * Public, so callers can also set fields on it directly.
         */
        public Option option;

        public Builder() {
            this.option = new Option();
        }

        /**
         * Returns the builder's own instance rather than a copy, so setters called on this builder
         * afterwards also change the Option already returned.
         */
        public Option build() {
            return option;
        }

        public Option.Builder setCacheMode(String cacheMode) {
            option.cacheMode = cacheMode;
            return this;
        }

        public Option.Builder setDefaultSwitchValue(boolean defaultSwitchValue) {
            option.defaultSwitchValue = defaultSwitchValue;
            return this;
        }

        public Option.Builder setDiskCacheExpiredTime(long diskCacheExpiredTime) {
            option.diskCacheExpiredTime = diskCacheExpiredTime;
            return this;
        }

        public Option.Builder setEnableActionLog(boolean enableActionLog) {
            option.enableActionLog = enableActionLog;
            return this;
        }

        public Option.Builder setEnableAsync(boolean enableAsync) {
            option.enableAsync = enableAsync;
            return this;
        }

        public Option.Builder setEnableDeepCopy(boolean enableDeepCopy) {
            option.enableDeepCopy = enableDeepCopy;
            return this;
        }

        public Option.Builder setEnableDiskCache(boolean enableDiskCache) {
            option.enableDiskCache = enableDiskCache;
            return this;
        }

        public Option.Builder setForceRefresh(boolean forceRefresh) {
            option.forceRefresh = forceRefresh;
            return this;
        }

        public Option.Builder setMemoryCacheExpiredTime(long memoryCacheExpiredTime) {
            option.memoryCacheExpiredTime = memoryCacheExpiredTime;
            return this;
        }

        public Builder setNeedUrl(boolean needUrl) {
            option.needUrl = needUrl;
            return this;
        }

        public Builder setRequestCheck(boolean requestCheck) {
            option.requestCheck = requestCheck;
            return this;
        }

        public Option.Builder setRequestMaxCount(int requestMaxCount) {
            option.requestMaxCount = requestMaxCount;
            return this;
        }

        /**
         * Only the value "multiple" makes isMultiMode return true.
         */
        public Option.Builder setRequestMode(String requestMode) {
            option.requestMode = requestMode;
            return this;
        }

        public Option.Builder setRequestSlice(int requestSlice) {
            option.requestSlice = requestSlice;
            return this;
        }

        public Option.Builder setResourceFirst(boolean resourceFirst) {
            option.resourceFirst = resourceFirst;
            return this;
        }

    }

}
