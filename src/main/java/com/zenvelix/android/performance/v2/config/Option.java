package com.zenvelix.android.performance.v2.config;

import java.util.ArrayList;
import java.util.List;

public class Option {

    public String cacheMode;

    /**
     * Whether or not to copy a new object when adding or retrieving data
     */
    public boolean deepCopy;

    /**
     * The return value of the default enabling switch, when not relying on the real-time returned attribute
     */
    public boolean defaultSwitchValue;
    /**
     * The exprire time for disk cache
     */
    public long diskCacheExpiredTime;

    /**
     * Whether you need to use the disk cache
     */
    public boolean enableDiskCache;

    /**
     * Whether you must send a prerequested task
     */
    public boolean forceRefresh;

    /**
     * Memory cache invalidation time
     */
    public long memoryCacheExpiredTime;

    /**
     * Whether sliced requests need to be merged into one
     */
    public boolean needFlat;

    /**
     * Set by setResourceFirst, and to the opposite by setPerformanceFirst
     */
    public boolean resourceFirst = true;

    /**
     * Priority order of resources
     */
    public List<String> priorityList = new ArrayList<String>();

    /**
     * Split requests,number of requests
     */
    public int requestSlice = 0;

    /**
     * Request to make url splicing
     */
    public boolean needUrl = false;

    /**
     * Returns a fresh instance on each call, with no disk cache, no forced refresh and a memory
     * expiry of 60 * 1000 = 60000. Other fields keep their defaults: resourceFirst true,
     * requestSlice 0 and an empty priorityList.
     */
    public static Option defaultOption() {
        return new Builder().setEnableDiskCache(false)
                .setForceRefresh(false)
                .setMemoryCacheExpiredTime(60 * 1000)
                .build();
    }

    /**
     * build() returns the builder's own Option, not a copy, so setters called after build still
     * change it.
     */
    public static class Builder {
        public Option option;

        public Builder() {
            option = new Option();
        }

        public Option build() {
            return option;
        }

        public Builder setCacheMode(String val) {
            option.cacheMode = val;
            return this;
        }

        public Builder setDeepCopy(boolean val) {
            option.deepCopy = val;
            return this;
        }

        public Builder setDefaultSwitchValue(boolean val) {
            option.defaultSwitchValue = val;
            return this;
        }

        public Builder setDiskCacheExpiredTime(long val) {
            option.diskCacheExpiredTime = val;
            return this;
        }

        public Builder setEnableDiskCache(boolean val) {
            option.enableDiskCache = val;
            return this;
        }

        public Builder setForceRefresh(boolean val) {
            option.forceRefresh = val;
            return this;
        }

        public Builder setMemoryCacheExpiredTime(long val) {
            option.memoryCacheExpiredTime = val;
            return this;
        }

        public Builder setNeedUrl(boolean val) {
            option.needUrl = val;
            return this;
        }

        /**
         * Stores the opposite of val into resourceFirst. Whichever of this and setResourceFirst is
         * called last wins.
         */
        public Builder setPerformanceFirst(boolean val) {
            option.resourceFirst = !val;
            return this;
        }

        /**
         * Keeps the caller's list reference. Passing null replaces the empty default with null.
         */
        public Builder setPriorityList(List<String> val) {
            option.priorityList = val;
            return this;
        }

        public Builder setRequestSlice(int val) {
            option.requestSlice = val;
            return this;
        }

        public Builder setResourceFirst(boolean val) {
            option.resourceFirst = val;
            return this;
        }
    }
}
