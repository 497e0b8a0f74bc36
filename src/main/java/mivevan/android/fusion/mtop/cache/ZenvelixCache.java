/*
 * Gives the app one entry point to the offline MTOP response cache, forwarding reads, writes,
 * configuration and write-back to a ZenvelixCacheManager. cacheResponse looks up the remote config
 * for a request and reconfigures the manager from it through applyBuilder. It then stores the
 * response bytes on disk or in memory under a key made from the API name and version. flush hands
 * the manager's queued entries to a WriteBackTask on the manager's executor.
 */
package mivevan.android.fusion.mtop.cache;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Facade over ZenvelixCacheManager. With no manager, calls do nothing or return a fallback.
 * Exceptions are tracked, not thrown.
 */
public class ZenvelixCache {

    /**
     * Double-checked locking: the volatile field makes the fully built object visible to threads
     * that skip the lock.
     */
    private static volatile ZenvelixCache instance;
    /**
     * Package-private and assigned from within this package; every method here checks it for null
     * and falls back when it is unset.
     */
    volatile ZenvelixCacheManager cacheManager;

    public static ZenvelixCache getInstance() {
        if (instance == null) {
            synchronized (ZenvelixCache.class) {
                if (instance == null) {
                    instance = new ZenvelixCache();
                }
            }
        }
        return instance;
    }

    public void clearCache() {
        try {
            if (cacheManager != null) {
                cacheManager.clear();
            }
        } catch (Exception e) {
            TrackCacheUtils.trackError("ZenvelixCache", e.getMessage());
        }
    }

    public byte[] getCacheBytes(String key) {
        byte[] data = null;
        try {
            if (cacheManager != null) {
                data = cacheManager.readCache(key);
            }
        } catch (Exception e) {
            TrackCacheUtils.trackError("ZenvelixCache", e.getMessage());
        }
        return data;
    }

    public long getServerTime() {
        try {
            if (cacheManager != null) {
                return cacheManager.getLastCacheTime();
            }
        } catch (Exception e) {
            TrackCacheUtils.trackError("ZenvelixCache", e.getMessage());
        }
        // Reached when there is no manager or the read threw, so callers get the current time
        // instead of a cache time.
        return System.currentTimeMillis();
    }

    public String getCacheString(String key) {
        // An empty string is returned when no manager is set or the read throws, but a null from
        // the manager itself is passed through unchanged.
        String str = "";
        try {
            if (cacheManager != null) {
                str = cacheManager.getCacheString(key);
            }
        } catch (Exception e) {
            TrackCacheUtils.trackError("ZenvelixCache", e.getMessage());
        }
        return str;
    }

    public void putDiskCache(String key, byte[] bytes) {
        try {
            if (cacheManager != null) {
                this.cacheManager.writeBack(key, bytes);
            }
        } catch (Exception e) {
            TrackCacheUtils.trackError("ZenvelixCache", e.getMessage());
        }
    }

    public void putMemoryCache(String key, byte[] bytes) {
        try {
            if (cacheManager != null) {
                cacheManager.putToMemory(key, bytes);
            }
        } catch (Exception e) {
            TrackCacheUtils.trackError("ZenvelixCache", e.getMessage());
        }
    }

    public void cacheResponse(MtopRequest mtopRequest, MtopResponse mtopResponse) {
        // When there is no config for this request, nothing is stored.
        ZenvelixCacheConfig cacheConfig = RemoteCacheConfigManager.getConfig(mtopRequest);
        if (cacheConfig != null) {
            ZenvelixCache.MtopBuilder builder = new ZenvelixCache.MtopBuilder();
            builder.setExpire(cacheConfig.getOfflineExpire());
            builder.setCapacity(1);
            // The manager is reconfigured before the write, so the entry is stored under the
            // request's expiry. Capacity is fixed at 1, and the key is left null.
            this.applyBuilder(builder);
            if (cacheConfig.isNeedDiskCache()) {
                // Key example: API name "mtop.demo.get" with version "1.0" gives
                // "mtop.demo.get1.0". Both parts are lowercased, so names that differ only in case
                // share one entry.
                this.putDiskCache(mtopRequest.getApiName().toLowerCase() + mtopRequest.getVersion().toLowerCase(), mtopResponse.getBytedata());
            } else {
                this.putMemoryCache(mtopRequest.getApiName().toLowerCase() + mtopRequest.getVersion().toLowerCase(), mtopResponse.getBytedata());
            }
        }
    }

    public void applyBuilder(ZenvelixCache.MtopBuilder builder) {
        try {
            if (cacheManager != null) {
                if (builder == null) {
                    // A null builder falls back to the defaults: capacity 10, expire -1 and key
                    // null.
                    builder = new MtopBuilder();
                }
                int cacheCapacity = builder.capacity;
                int expire = builder.expire;
                String key = builder.key;
                //Get parameters to update the cache policy and default policy configuration
                String cacheKey = ZenvelixCacheUtils.encode(key);
                // encode receives the raw builder key, which stays null unless setKey was called.
                cacheManager.configure(cacheCapacity, expire, cacheKey);
            }
        } catch (Exception e) {
            TrackCacheUtils.trackError("ZenvelixCache", e.getMessage());
        }
    }

    /**
     * Writes the queued data back to disk on the manager's executor.
     */
    public void flush() {
        // Nothing happens when the manager or its executor is missing, and nothing is queued for
        // later.
        if (cacheManager != null && cacheManager.executor != null) {
            WriteBackTask task = new WriteBackTask();
            task.manager = cacheManager;
            // The iterator is created here on the calling thread, but the task consumes it later
            // on the executor thread.
            task.iterator = cacheManager.temporaryBeans.entrySet().iterator();
            cacheManager.executor.execute(task);
        }
    }

    public void cacheExpiredUpgrades() {
        flush();
    }

    public static class Builder {
        int maxCacheSize;
        int cacheSize;

        public Builder() {
            // This is the heap limit in kilobytes. For a 256 MB heap it is 262144, which gives a
            // cacheSize of 262144 / 30 = 8738.
            maxCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
            cacheSize = maxCacheSize / 30;
        }
    }

    public static class MtopBuilder {
        private int capacity;
        private String key;
        /**
         * -1 is the default expiry, and it is also what applyBuilder uses when given a null
         * builder.
         */
        public int expire = -1;

        public ZenvelixCache.MtopBuilder setCapacity(int capacity) {
            this.capacity = capacity;
            return this;
        }

        public ZenvelixCache.MtopBuilder setKey(String key) {
            this.key = key;
            return this;
        }

        public ZenvelixCache.MtopBuilder setExpire(int expire) {
            this.expire = expire;
            return this;
        }

        public MtopBuilder() {
            this.capacity = 10;
        }
    }
}
