/*
 * Prefetch policy backed by PrefetchManager's in-memory cache, keyed by key. prefetch attaches a
 * callback to the task, flags the task as a prefetch and registers it with PrefetchManager. The
 * callback later reports success or failure under the same key. getCachedItem serves the stored
 * item only while it is younger than maxAge.
 */
package mivevan.android.mtop.prefetch;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

public class MemoryPrefetchPolicy implements PrefetchPolicy {

    protected String key;
    protected long maxAge;
    protected boolean disabled;

    @Override
    public CacheItem getCachedItem() {
        // disabled blocks only reads; prefetch does not check it, so prefetches still run and
        // store their results.
        if (disabled) {
            return null;
        }
        PrefetchManager prefetchManager = PrefetchManager.getInstance();
        String key = this.key;
        CacheItem cacheItem = prefetchManager.getFromMemory(key);
        if (cacheItem != null) {
            long timestamp = cacheItem.getTimestamp();
            // The item must be strictly younger than maxAge. With maxAge 5000, an item stamped
            // 4999 ms ago is served and one stamped 5000 ms ago is not; a maxAge of 0 never serves
            // anything.
            if (System.currentTimeMillis() - timestamp < this.maxAge) {
                return cacheItem;
            }
        }
        return null;
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public boolean prefetch(final MTopNetTaskMessage task) {
        String key = this.key;
        // A null or empty key gives nothing to cache under, so the task is left untouched and
        // false is returned.
        if (key != null && !key.isEmpty()) {
            FusionCallBack listener = new FusionCallBack() {
                @Override
                public void onFailed(FusionMessage fusionMessage) {
                    PrefetchManager.getInstance().postTaskFail(MemoryPrefetchPolicy.this.key);
                }

                @Override
                public void onFinish(FusionMessage fusionMessage) {
                    PrefetchManager.getInstance().postFinishTask(MemoryPrefetchPolicy.this.key, task, fusionMessage);
                }
            };
            task.setFusionCallBack(listener);
            task.setPrefetchFlag(true);
            // The result of notifyTaskStart is returned as is; the callback and prefetch flag are
            // already set on the task even when it returns false.
            return PrefetchManager.getInstance().notifyTaskStart(this.key, task);
        }
        return false;
    }

    public static class Builder {
        public Builder() {
            new MemoryPrefetchPolicy();
        }

    }
}
