// Stand-in for the MMKV key-value library (com.tencent.mmkv), whose served package needs its native library
// (not loadable on the JVM): each store is a map kept in one file under the given folder, written on each change.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MMKV {
    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static String rootDir;
    private static MMKVHandler handler;
    private static final Map<String, MMKV> stores = new HashMap<>();

    private final File file;
    private final HashMap<String, Object> values;

    public static String initialize(Context context, String root, LibLoader loader, MMKVLogLevel logLevel, MMKVHandler mmkvHandler) {
        rootDir = root;
        handler = mmkvHandler;
        new File(root).mkdirs();
        log(MMKVLogLevel.LevelInfo, "initialize", "root dir: " + root);
        return root;
    }

    public static synchronized MMKV mmkvWithID(String mmapID, String rootPath) {
        File file = new File(rootPath == null ? rootDir : rootPath, mmapID);
        MMKV kv = stores.get(file.getAbsolutePath());
        if (kv == null) {
            kv = new MMKV(file);
            stores.put(file.getAbsolutePath(), kv);
        }
        return kv;
    }

    @SuppressWarnings("unchecked")
    private MMKV(File file) {
        this.file = file;
        HashMap<String, Object> loaded = new HashMap<>();
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                loaded = (HashMap<String, Object>) in.readObject();
            } catch (Exception e) {
                // A damaged file is handled as the handler asks; discarding starts an empty store.
                MMKVRecoverStrategic strategic = handler == null ? MMKVRecoverStrategic.OnErrorDiscard : handler.onMMKVCRCCheckFail(file.getName());
                log(MMKVLogLevel.LevelError, "load", file.getName() + " unreadable, " + strategic);
            }
        }
        values = loaded;
    }

    private static void log(MMKVLogLevel level, String function, String message) {
        if (handler != null && handler.wantLogRedirecting()) {
            handler.mmkvLog(level, "MMKV.java", 0, function, message);
        }
    }

    private synchronized boolean put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return save();
    }

    private boolean save() {
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(values);
            return true;
        } catch (Exception e) {
            log(MMKVLogLevel.LevelError, "save", file.getName() + ": " + e);
            return false;
        }
    }

    private synchronized Object get(String key) {
        return values.get(key);
    }

    public boolean encode(String key, boolean value) { return put(key, value); }
    public boolean encode(String key, long value) { return put(key, value); }
    public boolean encode(String key, double value) { return put(key, value); }
    public boolean encode(String key, String value) { return put(key, value); }
    public boolean encode(String key, Set<String> value) { return put(key, value == null ? null : new HashSet<>(value)); }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object v = get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        Object v = get(key);
        return v instanceof Long ? (Long) v : defaultValue;
    }

    public double decodeDouble(String key, double defaultValue) {
        Object v = get(key);
        return v instanceof Double ? (Double) v : defaultValue;
    }

    public String decodeString(String key, String defaultValue) {
        Object v = get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        Object v = get(key);
        return v instanceof Set ? new HashSet<>((Set<String>) v) : defaultValue;
    }

    public synchronized void removeValueForKey(String key) {
        values.remove(key);
        save();
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }
}
