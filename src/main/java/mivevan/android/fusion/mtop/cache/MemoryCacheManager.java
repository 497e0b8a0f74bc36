/*
 * Keeps recent gateway responses in memory, one LruCache entry per cache group keyed by the
 * configured cache key. putToMemory prefixes each value with a write-time and expiry header before
 * storing it in the group's TemporaryBean. getFromMemory finds the entry, removes it once expired,
 * and returns the payload without the header. configure must run first, since both calls find the
 * group through the key it sets.
 */
package mivevan.android.fusion.mtop.cache;

import android.text.TextUtils;
import android.util.LruCache;

public class MemoryCacheManager {

    /**
     * Group key set by configure; every lookup uses it, so entries are only found while their
     * group is configured.
     */
    private String cacheKey;

    private int countLimit;

    private int timeLimit;

    private LruCache<String, TemporaryBean> lruCache;

    /**
     * Write time of the last entry returned by getFromMemory; a miss leaves the previous value.
     */
    private long lastTime;

    MemoryCacheManager(int maxSize) {
        lruCache = new MemorySizeCache(maxSize);
    }


    public void clear() {
        lruCache.evictAll();
    }

    /**
     * 从临时内存中获取数据
     */
    public byte[] getFromMemory(String key) {
        if (key == null) {
            return null;
        }
        try {
            TemporaryBean temporaryBean = lruCache.get(cacheKey);
            if (temporaryBean != null && temporaryBean.list != null) {
                for (TemporaryBean.SubTemporary st : temporaryBean.list) {
                    if (st != null && TextUtils.equals(st.key, key) && st.data != null) {
                        long timestamp = ZenvelixCacheUtils.parseTimestamp(st.data);
                        // parseTimestamp gives -1 only for an expired entry, which is removed;
                        // returning right after the removal keeps the loop's iterator from
                        // advancing over a changed list.
                        if (timestamp != -1) {
                            lastTime = timestamp;
                            // 返回的时候需要去掉前缀
                            return ZenvelixCacheUtils.stripHeader(st.data);
                        } else {
                            temporaryBean.list.remove(st);
                            return null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            TrackCacheUtils.trackError(MemoryCacheManager.class.getSimpleName(), e.getMessage());
        }
        return null;
    }

    public long getLastTime() {
        return lastTime;
    }

    /**
     * 将值写入临时内存
     */
    public void putToMemory(String key, byte[] value) {
        if (key == null) {
            return;
        }
        try {
            TemporaryBean temporaryBean = lruCache.get(cacheKey);
            if (temporaryBean == null) {
                temporaryBean = new TemporaryBean();
            } else {
                // LruCache records an entry's size when it is put, so the bean is removed and put
                // back after it changes to keep the byte total right.
                lruCache.remove(cacheKey);
            }
            temporaryBean.timeLimit = timeLimit;
            temporaryBean.countLimit = countLimit;
            long timeStamp = System.currentTimeMillis();
            temporaryBean.putData(key, ZenvelixCacheUtils.wrapWithHeader(timeLimit, value, timeStamp), timeStamp);
            lruCache.put(cacheKey, temporaryBean);
        } catch (Exception e) {
            TrackCacheUtils.trackError(MemoryCacheManager.class.getSimpleName(), e.getMessage());
        }
    }


    public void configure(int countLimit, int timeLimit, String cacheKey) {
        this.countLimit = countLimit;
        this.timeLimit = timeLimit;
        this.cacheKey = cacheKey;
    }


}
