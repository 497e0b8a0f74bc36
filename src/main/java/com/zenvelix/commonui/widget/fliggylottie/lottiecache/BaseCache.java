/*
 * Provides a string-keyed cache template in which wrapper methods check the key, guard a subclass
 * hook with one shared read-write lock, and pass the storage work to the abstract do* methods.
 * Each operation has a Sync twin that runs the same checks and hook without touching the lock.
 * Reads (containsKey, load) take the read lock so they can overlap, while writes (save, remove,
 * clear) take the write lock. load and remove first call containsKey, which locks and unlocks on
 * its own, before taking their own lock for the hook.
 */
package com.zenvelix.commonui.widget.fliggylottie.lottiecache;

import android.text.TextUtils;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class BaseCache<T> {
    /**
     * One lock per cache instance is shared by every locked wrapper; the Sync variants bypass it.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    final boolean clear() {
        lock.writeLock().lock();
        try {
            return doClear();
        } finally {
            lock.writeLock().unlock();
        }
    }

    final boolean clearSync() {
        return doClear();
    }

    public final boolean containsKey(final String key) {
        lock.readLock().lock();
        try {
            return doContainsKey(key);
        } finally {
            lock.readLock().unlock();
        }
    }

    public final boolean containsKeySync(final String key) {
        return doContainsKey(key);
    }

    /**
     * Returns null for a null or empty key, or when doContainsKey reports absence; otherwise it
     * returns whatever doLoad gives, which may itself be null.
     */
    public final T load(final String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (!containsKey(key)) {
            return null;
        }

        lock.readLock().lock();
        try {
            return doLoad(key);
        } finally {
            lock.readLock().unlock();
        }
    }

    public final T loadSync(final String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (!containsKeySync(key)) {
            return null;
        }
        return doLoad(key);
    }

    /**
     * Returns false for an empty key or an absent entry before taking the write lock, so doRemove
     * only runs for keys that were just seen as present.
     */
    final boolean remove(final String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        if (!containsKey(key)) {
            return false;
        }

        lock.writeLock().lock();
        try {
            return doRemove(key);
        } finally {
            lock.writeLock().unlock();
        }
    }

    final boolean removeSync(final String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        if (!containsKeySync(key)) {
            return false;
        }
        return doRemove(key);
    }

    /**
     * A null or empty key or a null value returns false before any locking, so doSave never
     * receives either.
     */
    public final boolean save(String key, T value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return false;
        }

        lock.writeLock().lock();
        try {
            return doSave(key, value);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public final boolean saveSync(String key, T value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return false;
        }
        return doSave(key, value);
    }

    protected abstract boolean doClear();

    protected abstract boolean doContainsKey(String key);

    protected abstract boolean doSave(String key, T value);

    protected abstract T doLoad(String key);

    protected abstract boolean doRemove(String key);


}
