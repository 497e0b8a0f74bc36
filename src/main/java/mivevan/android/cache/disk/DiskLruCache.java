package mivevan.android.cache.disk;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A bounded cache of entries in one folder. Each entry has valueCount values, stored as the
 * files "key.0", "key.1", ...; an edit writes "key.i.tmp" files that commit renames. When the
 * folder grows past maxSize, the least recently used entries are removed.
 */
public final class DiskLruCache {
    private final File directory;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;
    private boolean closed;

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be > 0");
        }
        File version = new File(directory, "version");
        String expected = String.valueOf(appVersion);
        if (directory.isDirectory() && version.isFile() && !expected.equals(readText(version))) {
            deleteContents(directory);
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        try (OutputStream out = new FileOutputStream(version)) {
            out.write(expected.getBytes(StandardCharsets.UTF_8));
        }
        return new DiskLruCache(directory, appVersion, valueCount, maxSize);
    }

    private File valueFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    /** The entry's values, or null when the entry is missing or incomplete. */
    public synchronized Snapshot get(String key) throws IOException {
        File[] files = new File[valueCount];
        long now = System.currentTimeMillis();
        for (int i = 0; i < valueCount; i++) {
            files[i] = valueFile(key, i);
            if (!files[i].isFile()) {
                return null;
            }
        }
        for (File f : files) {
            f.setLastModified(now);
        }
        return new Snapshot(key, files);
    }

    public synchronized Editor edit(String key) throws IOException {
        return new Editor(key);
    }

    public synchronized boolean remove(String key) throws IOException {
        boolean removed = false;
        for (int i = 0; i < valueCount; i++) {
            removed |= valueFile(key, i).delete();
        }
        return removed;
    }

    /** The bytes held by all entries. */
    public synchronized long size() {
        long size = 0;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.getName().equals("version") && !f.getName().endsWith(".tmp")) {
                    size += f.length();
                }
            }
        }
        return size;
    }

    public File getDirectory() {
        return directory;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public void flush() throws IOException {
        trimToSize();
    }

    public void close() throws IOException {
        trimToSize();
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Removes every entry and the folder. */
    public synchronized void delete() throws IOException {
        deleteContents(directory);
        directory.delete();
    }

    private synchronized void trimToSize() {
        long size = size();
        if (size <= maxSize) {
            return;
        }
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (size <= maxSize) {
                break;
            }
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            if (name.equals("version") || name.endsWith(".tmp") || dot <= 0) {
                continue;
            }
            String key = name.substring(0, dot);
            for (int i = 0; i < valueCount; i++) {
                File v = valueFile(key, i);
                size -= v.length();
                v.delete();
            }
        }
    }

    private static String readText(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(bytes, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteContents(f);
                }
                f.delete();
            }
        }
    }

    /** The values of one entry as they were when it was read. */
    public final class Snapshot implements Closeable {
        private final String key;
        private final File[] files;

        private Snapshot(String key, File[] files) {
            this.key = key;
            this.files = files;
        }

        public Editor edit() throws IOException {
            return DiskLruCache.this.edit(key);
        }

        public File getFile(int index) {
            return files[index];
        }

        public InputStream getInputStream(int index) throws FileNotFoundException {
            return new FileInputStream(files[index]);
        }

        public String getString(int index) {
            return readText(files[index]);
        }

        public long getLength(int index) {
            return files[index].length();
        }

        /** Nothing stays open: each read opens its own stream. */
        @Override
        public void close() throws IOException {
        }
    }

    /** Writes the values of one entry; commit makes them visible, abort drops them. */
    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        private File tmp(int index) {
            return new File(directory, key + "." + index + ".tmp");
        }

        public OutputStream newOutputStream(int index) throws FileNotFoundException {
            return new FileOutputStream(tmp(index));
        }

        public void set(int index, String value) throws IOException {
            try (OutputStream out = newOutputStream(index)) {
                out.write(value.getBytes(StandardCharsets.UTF_8));
            }
        }

        public void commit() throws IOException {
            synchronized (DiskLruCache.this) {
                for (int i = 0; i < valueCount; i++) {
                    File t = tmp(i);
                    File v = valueFile(key, i);
                    if (t.isFile()) {
                        v.delete();
                        if (!t.renameTo(v)) {
                            throw new IOException("cannot commit " + v);
                        }
                    } else if (!v.isFile()) {
                        abort();
                        throw new IOException("entry " + key + " has no value " + i);
                    }
                }
            }
            committed = true;
            trimToSize();
        }

        private boolean committed;

        public void abortUnlessCommitted() {
            if (!committed) {
                abort();
            }
        }

        public void abort() {
            for (int i = 0; i < valueCount; i++) {
                tmp(i).delete();
            }
        }
    }
}
