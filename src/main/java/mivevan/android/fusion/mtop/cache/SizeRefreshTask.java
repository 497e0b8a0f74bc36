/*
 * Recomputes the manager's total cache size by walking its cache folder on disk.
 */
package mivevan.android.fusion.mtop.cache;

class SizeRefreshTask implements Runnable {

    ZenvelixCacheManager manager;

    @Override
    public void run() {
        if (manager.totalSize != null) {
            manager.totalSize.set(manager.calculateSize(manager.cacheDir));
        }
    }
}
