/*
 * Prefetch policy that keeps its results either in PrefetchManager's memory cache or, when
 * persistToDisk is set, in PrefetchManager's file store. The flag is read twice: when a prefetch
 * finishes, to choose postStoreTask over postFinishTask, and in getCachedItem, to choose
 * loadFromFile over getFromMemory. If the flag changes between those two points, the item is
 * looked up in the store it was not written to.
 */
package mivevan.android.mtop.prefetch;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

public class OffLinePrefetchPolicy implements PrefetchPolicy {

    protected String key;
    protected long maxAge;
    protected boolean disabled;
    protected boolean persistToDisk;

    @Override
    public CacheItem getCachedItem() {
        CacheItem item;
        // disabled blocks only reads; prefetch below does not check it, so results are still
        // fetched and stored.
        if (this.disabled) {
            return null;
        }
        // With persistToDisk the file cache is read and no maxAge check is applied. Otherwise
        // memory is read and maxAge is applied exactly as MemoryPrefetchPolicy does.
        if (this.persistToDisk) {
            PrefetchManager prefetchManager = PrefetchManager.getInstance();
            String key = this.key;
            item = prefetchManager.loadFromFile(key);
            if (item != null) {
                return item;
            }
        } else {
            PrefetchManager prefetchManager2 = PrefetchManager.getInstance();
            item = prefetchManager2.getFromMemory(this.key);
            if (item != null) {
                long timestamp = item.getTimestamp();
                if (System.currentTimeMillis() - timestamp < this.maxAge) {
                    return item;
                }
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
        // As in MemoryPrefetchPolicy, a null or empty key leaves the task untouched and returns
        // false.
        if (key != null && !key.isEmpty()) {
            FusionCallBack listener = new FusionCallBack() {
                @Override
                public void onFailed(FusionMessage fusionMessage) {
                    PrefetchManager.getInstance().postTaskFail(OffLinePrefetchPolicy.this.key);
                }

                @Override
                public void onFinish(FusionMessage fusionMessage) {
                    // The flag is read when the request finishes, not when prefetch was called.
                    if (OffLinePrefetchPolicy.this.persistToDisk) {
                        PrefetchManager.getInstance().postStoreTask(OffLinePrefetchPolicy.this.key, task, fusionMessage);
                    } else {
                        PrefetchManager.getInstance().postFinishTask(OffLinePrefetchPolicy.this.key, task, fusionMessage);
                    }
                }
            };
            task.setFusionCallBack(listener);
            task.setPrefetchFlag(true);
            return PrefetchManager.getInstance().notifyTaskStart(this.key, task);
        }
        return false;
    }

    public static class Builder {
        public Builder() {
            new OffLinePrefetchPolicy();
        }

    }
}
