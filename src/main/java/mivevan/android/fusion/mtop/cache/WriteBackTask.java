/*
 * Flushes pending cache entries from the manager's temporary map to disk on the cache executor.
 * For each group it points the manager's limits and current folder at that group, creates the
 * folder, resyncs the file count and hands each entry to the disk manager. Afterwards the whole
 * map is cleared.
 */
package mivevan.android.fusion.mtop.cache;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class WriteBackTask implements Runnable {


    ZenvelixCacheManager manager;
    Iterator iterator;

    @Override
    public void run() {
        try {
            // Holding the synchronized map's lock keeps puts from changing the map while the
            // iterator walks it.
            synchronized (manager.temporaryBeans) {
                while (iterator != null && iterator.hasNext()) {
                    Map.Entry<String, TemporaryBean> entry = (Map.Entry) iterator.next();
                    String cacheName = entry.getKey();
                    TemporaryBean temporaryBean = entry.getValue();
                    List<TemporaryBean.SubTemporary> list = temporaryBean.list;
                    if (list != null && list.size() > 0) {
                        // Caps the group's expiry at maxTimeLimit unless that is -1; for example,
                        // 600 with a cap of 300 gives 300. These writes change the manager's
                        // shared limits, which keep the last group's values afterwards.
                        manager.timeLimit = temporaryBean.timeLimit > manager.maxTimeLimit && manager.maxTimeLimit != -1 ? manager.maxTimeLimit : temporaryBean.timeLimit;
                        manager.countLimit = temporaryBean.countLimit;
                        manager.currentDir = new File(manager.cacheDir, cacheName);
                        if (!manager.currentDir.exists()) {
                            boolean isExist = manager.currentDir.mkdirs();
                            if (!isExist) {
                                TrackCacheUtils.trackError(ZenvelixCacheManager.class.getSimpleName(),"can't make dirs in " + manager.currentDir.getAbsolutePath());
                                continue;
                            }
                        }
                        // The count comes from the folder's actual files, so the count limit
                        // applies per group.
                        manager.refreshFileCount();
                        for (TemporaryBean.SubTemporary st : list) {
                            if (st != null) {
                                manager.diskManager.writeCache(st.key, st.data, st.timestamp);
                            }
                        }
                    }
                }
                manager.temporaryBeans.clear();
            }
        } catch (Exception e) {
            TrackCacheUtils.trackSuccess("offline_write_back", true);
            TrackCacheUtils.trackError(ZenvelixCacheManager.class.getSimpleName(), e.getMessage());
        } finally {
            // Also cleared on failure, so entries not yet written are dropped.
            manager.temporaryBeans.clear();
        }
    }

}
