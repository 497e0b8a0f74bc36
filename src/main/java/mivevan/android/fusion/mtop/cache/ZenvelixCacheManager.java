/*
 * Caches gateway responses in two tiers: a byte-bounded memory cache, and files under cacheDir
 * with one folder per cache group. writeBack puts a response into memory and into a pending map
 * that WriteBackTask later flushes to disk. readCache tries memory first and then disk, keyed by
 * the encoded API name. registerFile keeps each folder under the count limit by deleting its
 * oldest file, and the whole cache under the size limit by deleting the oldest tracked file.
 * configure, getCacheFile and write back all set the shared limits and current folder. A
 * single-thread executor runs size refresh, write back and clear in submission order.
 */
package mivevan.android.fusion.mtop.cache;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ZenvelixCacheManager {

    /**
     * File limit per folder and expiry in seconds for the current group; written by configure and
     * by WriteBackTask.
     */
    int countLimit;
    int timeLimit;


    /**
     * Total bytes on disk, seeded by SizeRefreshTask and adjusted as files are added and evicted.
     */
    AtomicLong totalSize;

    /** 缓存文件夹 **/
    File cacheDir;

    /**
     * 当前mtop的缓存目录
     */
    File currentDir;

    /**
     * Folder name of the current group under cacheDir; also the key of its pending bean and of its
     * memory group.
     */
    private String cacheName;

    DiskManager diskManager;

    /**
     * Disk size limit in bytes.
     */
    private int totalSizeLimit;


    private MemoryCacheManager memoryCacheManager;

    /**
     * 当前某一类mtop总数
     */
    private AtomicInteger fileCount;

    /** 临时内存键值对 key: 缓存目录名 value: 内存数据对象 **/
    Map<String, TemporaryBean> temporaryBeans;

    /** 文件缓存时间<File, 上次修改时间>,FLU算法维护的表  **/
    private Map<File, Long> fileTimestamps;

    /**
     * Write time of the entry returned by the last readCache hit, from memory or disk.
     */
    private long lastCacheTime;

    /**
     * Upper bound on any group's expiry; -1 means no bound.
     */
    int maxTimeLimit;

    /**
     * One worker with an unbounded queue, so tasks run one at a time in the order submitted.
     */
    ThreadPoolExecutor executor;

    /**
     * The cache in cacheDir: the builder's maxCacheSize bounds the disk and its cacheSize the memory (both
     * in kilobytes), no cap on the expiry, one thread writes back, and the files already there are summed.
     * The group is "default" with the builder's defaults until applyBuilder names another.
     */
    ZenvelixCacheManager(File cacheDir, ZenvelixCache.Builder builder) {
        this.cacheDir = cacheDir;
        // Multiplies in long and clamps to Integer.MAX_VALUE so a large kilobyte setting cannot
        // overflow the int limit; 4194304 KB would be 2^32 bytes and is clamped.
        totalSizeLimit = (int) Math.min(Integer.MAX_VALUE, builder.maxCacheSize * 1024L);
        maxTimeLimit = -1;
        totalSize = new AtomicLong();
        fileCount = new AtomicInteger();
        // Synchronized wrappers, because the executor thread and the callers' threads share these
        // maps.
        temporaryBeans = Collections.synchronizedMap(new HashMap<String, TemporaryBean>());
        fileTimestamps = Collections.synchronizedMap(new HashMap<File, Long>());
        diskManager = new DiskManager(this);
        memoryCacheManager = new MemoryCacheManager(builder.cacheSize * 1024);
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                ZenvelixCacheExecutor.createThreadFactory("zenvelix_cache"));
        // Ten files per folder, no expiry, folder "default".
        configure(10, -1, "default");
        SizeRefreshTask sizeRefresh = new SizeRefreshTask();
        sizeRefresh.manager = this;
        // Queued first, so the size is summed before any write back on the same executor.
        executor.execute(sizeRefresh);
    }

    /**
     * 获取缓存最后时间
     */
    public long getLastCacheTime() {
        return lastCacheTime;
    }

    /**
     * Deletes the file with the smallest lastModified in the current folder and returns its
     * length; an empty or missing folder yields 0.
     */
    private long evictOldestInDir() {
        long size = 0l;
        try {
            File[] temps = currentDir.listFiles();
            if (temps != null && temps.length > 0) {
                File target = temps[0];
                for (int i = 1; i < temps.length; i++) {
                    if (temps[i].lastModified() < target.lastModified()) {
                        target = temps[i];
                    }
                }
                if (target != null) {
                    size += target.length();
                    boolean isDeleted = target.delete();
                    if (isDeleted) {
                        fileTimestamps.remove(target);
                    }
                }
            }
        } catch (Exception e) {
            TrackCacheUtils.trackError(ZenvelixCacheManager.class.getSimpleName(), e.getMessage());
        }
        return size;
    }

    /**
     * 驱逐最早记录的文件
     */
    private long evictOldestTracked() {
        if (fileTimestamps.isEmpty()) {
            return 0;
        }
        long size = 0;
        try {
            Set<Map.Entry<File, Long>> entrys = fileTimestamps.entrySet();
            File target = null;
            Long curTime = null;
            // Iterating a synchronized map's entry set requires holding the map's own lock.
            synchronized (fileTimestamps) {
                for (Iterator<Map.Entry<File, Long>> it = entrys.iterator(); it.hasNext(); ) {
                    Map.Entry<File, Long> entry = it.next();
                    if (target == null) {
                        target = entry.getKey();
                        curTime = entry.getValue();
                    } else {
                        Long temp = entry.getValue();
                        if (temp < curTime) {
                            target = entry.getKey();
                            curTime = temp;
                        }
                    }
                }
            }
            // Measured before deletion, since a deleted file reports length 0.
            size = calculateSize(target);
            boolean isDeleted = target.delete();
            if (isDeleted) {
                fileTimestamps.remove(target);
            }
        } catch (Exception e) {
            TrackCacheUtils.trackError(ZenvelixCacheManager.class.getSimpleName(), e.getMessage());
        }
        return size;
    }

    /**
     * 刷新文件数
     */
    final void refreshFileCount() {
        try {
            File[] files = currentDir.listFiles();
            if (files != null) {
                fileCount.set(files.length);
            }
        } catch (Exception e) {
            TrackCacheUtils.trackError(ZenvelixCacheManager.class.getSimpleName(), e.getMessage());
        }

    }

    /**
     * 计算目录大小
     */
    final long calculateSize(File dir) {
        long size = 0l;
        if (dir == null) {
            return 0l;
        }
        try {
            // A plain file is measured directly, so this also sizes single cache files.
            if (!dir.isDirectory()) {
                return dir.length();
            }
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        size = size + calculateSize(file);
                    } else {
                        size = size + file.length();
                    }
                }
            }
        } catch (Exception e) {
            TrackCacheUtils.trackError(ZenvelixCacheManager.class.getSimpleName(), e.getMessage());
        }
        return size;
    }

    /**
     * 递归删除文件或目录
     */
    public static void deleteRecursively(final File dir) {
        if (dir == null) {
            return;
        }
        try {
            // Children go first, because a directory can only be deleted once it is empty.
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        deleteRecursively(file);
                    }
                }
            }
            dir.delete();
        } catch (Exception e) {
            TrackCacheUtils.trackError(ZenvelixCacheManager.class.getSimpleName(), e.getMessage());
        }
    }

    public void putToMemory(String api, byte[] data) {
        String key = ZenvelixCacheUtils.encode(api);
        memoryCacheManager.putToMemory(key, data);
    }

    /**
     * 删除某个key的缓存文件
     */
    public void removeCache(String api) {
        File file = getCacheFile(api);
        // The size is taken before deleting; the counters change only if the delete succeeds.
        long size = calculateSize(file);
        if (file != null) {
            boolean isDeleted = file.delete();
            if (isDeleted) {
                fileTimestamps.remove(file);
                totalSize.addAndGet(-size);
                fileCount.addAndGet(-1);
            }
        }
    }

    /**
     * 需要缓存的mtop需要做的配置
     *
     * @param countLimit 文件缓存数量
     * @param timeLimit  文件有效时长
     * @param cacheName  缓存目录名
     */
    public void configure(int countLimit, int timeLimit, String cacheName) {
        this.countLimit = countLimit;
        // Caps the expiry, so 600 with maxTimeLimit 300 becomes 300; the capped value also goes to
        // the memory cache.
        this.timeLimit = timeLimit > maxTimeLimit && maxTimeLimit != -1 ? maxTimeLimit : timeLimit;
        this.cacheName = cacheName;
        memoryCacheManager.configure(countLimit, this.timeLimit, cacheName);
    }

    /**
     * 写入系统临时内存,等待被下次写入
     */
    public void putTemporary(String key, byte[] value) {
        try {
            // Beans are keyed by the current group, so the group must be configured before
            // putting.
            TemporaryBean temporaryBean = temporaryBeans.get(cacheName);
            if (temporaryBean == null) {
                temporaryBean = new TemporaryBean();
            }
            temporaryBean.timeLimit = timeLimit;
            temporaryBean.countLimit = countLimit;
            temporaryBean.putData(key, value, System.currentTimeMillis());
            // Put back so that a newly created bean is stored; putData has already replaced any
            // same-key entry and applied the count limit.
            temporaryBeans.put(cacheName, temporaryBean);
        } catch (Exception e) {
            TrackCacheUtils.trackError(ZenvelixCacheManager.class.getSimpleName(), e.getMessage());
        }
    }

    public void clear() {
        // Runs on the executor after any write back already queued, and wipes pending entries,
        // memory, counters and every group's folder.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // 清除临时内存缓存
                    temporaryBeans.clear();
                    fileTimestamps.clear();
                    if (null != totalSize) {
                        totalSize.set(0);
                    }
                    if (null != fileCount) {
                        fileCount.set(0);
                    }
                    memoryCacheManager.clear();
                    deleteRecursively(cacheDir);
                } catch (Exception e) {
                    TrackCacheUtils.trackError(ZenvelixCacheManager.class.getSimpleName(), e.getMessage());
                }
            }
        };
        if (executor != null) {
            executor.setThreadFactory(ZenvelixCacheExecutor.createThreadFactory("zenvelix_cache_clear"));
            executor.execute(runnable);
        }
    }

    public File touchFile(String mtopKey) {
        File file = getCacheFile(mtopKey);
        // Only tracked files are touched; the new time makes the file the youngest for both
        // eviction paths. The file is returned either way.
        if (fileTimestamps.get(file) != null) {
            // 更新flu 算法 最后修改时间
            Long current = System.currentTimeMillis();
            file.setLastModified(current);
            fileTimestamps.put(file, current);
        }
        return file;
    }

    public byte[] readCache(String api) {
        try {
            String key = ZenvelixCacheUtils.encode(api);
            // Memory is tried first; on a miss the disk manager is asked, and the timestamp then
            // comes from it.
            byte[] data = memoryCacheManager.getFromMemory(key);
            lastCacheTime = memoryCacheManager.getLastTime();
            // 判断内存缓存有无该接口的缓存
            if (data == null) {
                data = diskManager.readCache(key);
                lastCacheTime = diskManager.getLastUpdate();
            }
            if (data != null) {
                TrackCacheUtils.trackCacheEvent("offline_get_cache", true, key);
            } else {
                TrackCacheUtils.trackCacheEvent("offline_get_cache", false, key);
            }
            return data;
        } catch (Exception e) {
            TrackCacheUtils.trackError(ZenvelixCacheManager.class.getSimpleName(), e.getMessage());
        }
        return null;
    }

    public String getCacheString(String mtop) {
        byte[] data = readCache(mtop);
        if (data != null) {
            // Decodes with the platform default charset.
            return new String(data);
        }
        return null;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public File getCacheFile(String mtop) {
        // As a side effect, currentDir becomes the current group's folder, which evictOldestInDir
        // and refreshFileCount then use. Returns null if the folder cannot be made.
        currentDir = new File(cacheDir, cacheName);
        if (!currentDir.exists()) {
            boolean isExist = currentDir.mkdirs();
            if (!isExist) {
                TrackCacheUtils.trackError(ZenvelixCacheManager.class.getSimpleName(), "can't make dirs in " + currentDir.getAbsolutePath());
                return null;
            }
        }
        return new File(currentDir, mtop);
    }

    /**
     * 文件更新之后/创建之后调用
     */
    public void registerFile(File file) {
        try {
            // Only a file not yet tracked counts as new; a tracked one is an update and skips both
            // limit checks.
            if (fileTimestamps.get(file) == null) {
                int fc = fileCount.get();
                // With countLimit 10 and 10 files, 11 > 10 evicts one and fc drops to 9; the new
                // file then brings it back to 10.
                while (fc + 1 > countLimit) {
                    long size = evictOldestInDir();
                    totalSize.addAndGet(-size);
                    fc = fileCount.addAndGet(-1);
                    TrackCacheUtils.trackCacheEvent("offline_cache_control", true, file.getName());
                }
                fileCount.addAndGet(1);
                long addSize = calculateSize(file);
                long totalSize = this.totalSize.get();
                while (totalSize + addSize > totalSizeLimit) {
                    int trackedBefore = fileTimestamps.size();
                    long removeSize = evictOldestTracked();  // 驱逐文件
                    // An unchanged map size means nothing was deleted, so the loop stops instead
                    // of spinning forever.
                    if (fileTimestamps.size() == trackedBefore) {
                        break;
                    }
                    totalSize = this.totalSize.addAndGet(-removeSize);
                    TrackCacheUtils.trackSuccess("offline_total_cache_control", true);
                }
                // 累加totalSize
                this.totalSize.addAndGet(addSize);
                refreshFileCount();
            } else {
                TrackCacheUtils.trackCacheEvent("offline_update_cache", true, file.getName());
            }
            // 更新flu 算法 最后修改时间
            Long current = System.currentTimeMillis();
            file.setLastModified(current);
            fileTimestamps.put(file, current);
        } catch (Exception e) {
            TrackCacheUtils.trackError(ZenvelixCacheManager.class.getSimpleName(), e.getMessage());
        }
    }

    public void writeBack(String api, byte[] data) {
        try {
            String key = ZenvelixCacheUtils.encode(api);
            // Memory is filled first so that a read right after this call hits before the disk
            // flush; the pending entry waits for WriteBackTask.
            memoryCacheManager.putToMemory(key, data);
            putTemporary(key, data);
            TrackCacheUtils.trackSuccess("offline_write_back", true);
        } catch (Exception e) {
            TrackCacheUtils.trackError(ZenvelixCacheManager.class.getSimpleName(), e.getMessage());
        }
    }

}
