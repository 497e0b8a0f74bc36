package com.zenvelix.android.performance.v2.config;

/**
 * Turns the first kit's option into the second kit's. A null option gives null, so the second kit
 * takes the biz's own option.
 */
public class OptionCovertUtil {
    public static com.zenvelix.android.performancev2.config.Option convert2V2Option(String biz, Option option) {
        if (option == null) {
            return null;
        }
        com.zenvelix.android.performancev2.config.Option.Builder builder = new com.zenvelix.android.performancev2.config.Option.Builder()
                .setDefaultSwitchValue(option.defaultSwitchValue)
                .setDiskCacheExpiredTime(option.diskCacheExpiredTime)
                .setEnableDeepCopy(option.deepCopy)
                .setEnableDiskCache(option.enableDiskCache)
                .setForceRefresh(option.forceRefresh)
                .setMemoryCacheExpiredTime(option.memoryCacheExpiredTime)
                .setNeedUrl(option.needUrl)
                .setRequestSlice(option.requestSlice);
        if (option.cacheMode != null) {
            builder.setCacheMode(option.cacheMode);
        }
        com.zenvelix.android.performancev2.config.Option converted = builder.build();
        converted.resourceFirst = option.resourceFirst;
        return converted;
    }
}
