package com.zenvelix.android.performancev2.cache;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The kit's memory index: at most maxSize entries by id and cache mode, least recently used first
 * out; the listener hears of each entry that leaves.
 */
public class FPLruCache<T> {
    public interface IFPEntryRemoveListener {
        void onEntryRemoved(Object value);
    }

    private final int maxSize;
    private final LinkedHashMap<String, T> entries = new LinkedHashMap<>(16, 0.75f, true);
    private IFPEntryRemoveListener removeListener;

    public FPLruCache(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setRemoveListener(IFPEntryRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    private static String key(String id, String mode) {
        return mode + "|" + id;
    }

    public synchronized T get(String id, String mode) {
        return entries.get(key(id, mode));
    }

    public void put(String id, String mode, T value) {
        T evicted = null;
        synchronized (this) {
            entries.put(key(id, mode), value);
            if (entries.size() > maxSize) {
                Iterator<Map.Entry<String, T>> eldest = entries.entrySet().iterator();
                evicted = eldest.next().getValue();
                eldest.remove();
            }
        }
        notifyRemoved(evicted);
    }

    public void remove(String id, String mode) {
        T removed;
        synchronized (this) {
            removed = entries.remove(key(id, mode));
        }
        notifyRemoved(removed);
    }

    public synchronized void removeAll() {
        entries.clear();
    }

    /** The ids held. */
    public synchronized Set<String> getKeySet() {
        Set<String> ids = new HashSet<>();
        for (String key : entries.keySet()) {
            ids.add(key.substring(key.indexOf('|') + 1));
        }
        return ids;
    }

    /** Memory is short: every entry leaves, and the listener hears of each. */
    public void onLowMemory() {
        java.util.List<T> removed;
        synchronized (this) {
            removed = new java.util.ArrayList<>(entries.values());
            entries.clear();
        }
        for (T value : removed) {
            notifyRemoved(value);
        }
    }

    public synchronized int getCurrentSize() {
        return entries.size();
    }

    private void notifyRemoved(T value) {
        if (value != null && removeListener != null) {
            removeListener.onEntryRemoved(value);
        }
    }
}
