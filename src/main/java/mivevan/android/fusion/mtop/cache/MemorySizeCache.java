/*
 * Measures memory-cache groups by bytes, so the LruCache bound is a byte count rather than an
 * entry count.
 */
package mivevan.android.fusion.mtop.cache;

import android.util.LruCache;

class MemorySizeCache extends LruCache<String, TemporaryBean> {

    protected MemorySizeCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, TemporaryBean temporaryBean) {
        // Sums the stored arrays, headers included, over all entries of the group; a null bean or
        // list weighs zero.
        int count = 0;
        if (temporaryBean != null && temporaryBean.list != null) {
            try {
                for (TemporaryBean.SubTemporary st : temporaryBean.list) {
                    if (st != null && st.data != null) {
                        count += st.data.length;
                    }
                }
            } catch (Exception e) {
                TrackCacheUtils.trackError(MemoryCacheManager.class.getSimpleName(), e.getMessage());
            }
        }
        return count;
    }
}
