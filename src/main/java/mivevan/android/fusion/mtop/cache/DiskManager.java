/*
 * Reads and writes cache entries as files whose bytes start with a header framed by
 * ZenvelixCacheUtils. ZenvelixCacheManager supplies the file for each key, records written files
 * and carries out deletion; this class only frames and moves the bytes. A read that finds a valid
 * header stores its timestamp in lastUpdate, and getLastUpdate reports that value until the next
 * successful read.
 */
package mivevan.android.fusion.mtop.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 硬盘缓存。
 */
public class DiskManager {
    private ZenvelixCacheManager cacheManager;
    private long lastUpdate;

    DiskManager(ZenvelixCacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    public byte[] readCache(String key) {
        RandomAccessFile raf = null;
        boolean invalid = false;
        try {
            File file = cacheManager.touchFile(key);
            if (file == null || !file.exists()) {
                return null;
            }

            raf = new RandomAccessFile(file, "r");
            // The whole file, header included, is read into one array sized by the file length.
            byte[] dataBytes = new byte[(int) raf.length()];
            raf.read(dataBytes);

            // A result of -1 is treated as an invalid header: null is returned, and the entry is
            // deleted in the finally block after the file is closed.
            long timeLong = ZenvelixCacheUtils.parseTimestamp(dataBytes);
            if (timeLong != -1) {
                lastUpdate = timeLong;
                dataBytes = ZenvelixCacheUtils.stripHeader(dataBytes);
            } else {
                invalid = true;
                return null;
            }

            return dataBytes;
        } catch (Throwable t) {
            TrackCacheUtils.trackError("DiskManager", t.getMessage());
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    TrackCacheUtils.trackError("DiskManager", e.getMessage());
                }
            }
            // 文件头无效时，关闭文件后删除该缓存
            if (invalid) {
                deleteCache(key);
            }
        }
        return null;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void writeCache(String key, byte[] bytes, long timeStamp) {

        // The header carries the manager's current time limit and the given timestamp, so the
        // limit in force at write time is stored with the data.
        byte[] writeBytes = ZenvelixCacheUtils.wrapWithHeader(cacheManager.getTimeLimit(), bytes, timeStamp);

        File file = cacheManager.getCacheFile(key);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(writeBytes);
        } catch (Throwable e) {
            TrackCacheUtils.trackSuccess("offline_write_back", true);
            TrackCacheUtils.trackError("DiskManager", e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    TrackCacheUtils.trackError("DiskManager", e.getMessage());
                }
            }
            // This runs whether or not the write succeeded, so the manager records the file even
            // after a failed write.
            cacheManager.registerFile(file);
        }
    }

    public void deleteCache(String key) {
        cacheManager.removeCache(key);
    }
}
