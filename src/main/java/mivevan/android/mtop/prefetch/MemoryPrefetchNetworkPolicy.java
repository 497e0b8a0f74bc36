/*
 * Variant of MemoryPrefetchPolicy that starts a prefetch only when threshold is above 1. With a
 * threshold of 0 or 1, prefetch returns false without contacting PrefetchManager; the cache lookup
 * is inherited unchanged.
 */
package mivevan.android.mtop.prefetch;

import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

public class MemoryPrefetchNetworkPolicy extends MemoryPrefetchPolicy {
    protected int threshold;

    @Override
    public CacheItem getCachedItem() {
        return super.getCachedItem();
    }

    @Override
    public boolean prefetch(MTopNetTaskMessage msg) {
        if (threshold > 1) {
            return super.prefetch(msg);
        }
        return false;
    }

    public static class Builder {
        public Builder() {
            new MemoryPrefetchNetworkPolicy();
        }

    }
}
