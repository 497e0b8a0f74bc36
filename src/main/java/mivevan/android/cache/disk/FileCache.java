package mivevan.android.cache.disk;

import mivevan.android.cache.common.KeyTransformer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One stream per key on disk, in a DiskLruCache opened in directory on first use; keys pass through
 * the KeyTransformer before they name a file. Values are written and read at index 0.
 */
public class FileCache {
    private final File directory;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;
    private final KeyTransformer keyTransformer;
    private DiskLruCache diskCache;

    public FileCache(File directory, int appVersion, int valueCount, long maxSize, KeyTransformer keyTransformer) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        this.keyTransformer = keyTransformer;
    }

    private synchronized DiskLruCache disk() throws IOException {
        if (diskCache == null) {
            diskCache = DiskLruCache.open(directory, appVersion, valueCount, maxSize);
        }
        return diskCache;
    }

    public void put(String key, InputStream in) throws IOException {
        DiskLruCache.Editor editor = disk().edit(keyTransformer.transform(key));
        try {
            try (OutputStream out = editor.newOutputStream(0)) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            editor.commit();
        } finally {
            editor.abortUnlessCommitted();
        }
    }

    /** The stream kept under key, or null when none is kept or the folder can't be read. */
    public InputStream get(String key) {
        try {
            DiskLruCache.Snapshot snapshot = disk().get(keyTransformer.transform(key));
            return snapshot == null ? null : snapshot.getInputStream(0);
        } catch (IOException e) {
            return null;
        }
    }
}
