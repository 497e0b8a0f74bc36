/*
 * Resolves one implementation for a requested type and caches it by class name when the
 * implementation's class carries @Singleton. getInstance first reads the cache without a lock,
 * then takes a per-name lock from KeyedLock, checks the cache again, and asks GetItServiceLoader
 * for the first implementation. GetItServiceLoader takes that implementation from ServiceRegistry
 * providers if any are registered for the type, otherwise from the platform ServiceLoader.
 * Implementations without @Singleton are not cached, so a later call loads them again. Any
 * exception is swallowed and the caller gets null.
 */
package mivevan.android.getit;

import android.os.Looper;

import mivevan.android.getit.annotations.Singleton;
import mivevan.android.getit.internal.GetItServiceLoader;

import java.lang.annotation.Annotation;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class GetIt {

    /**
     * Keyed by Class.getName(). Every write uses putIfAbsent, so an entry is never replaced once
     * present.
     */
    private static final ConcurrentHashMap<String, Object> instanceCache = new ConcurrentHashMap<>();

    private static final ConcurrentHashMap<String, Class<?>> classCache = new ConcurrentHashMap<>();

    /**
     * Serializes loading per class name so two threads asking for the same type do not both run
     * the loader, while different types can load in parallel.
     */
    private static final KeyedLock keyedLock = new KeyedLock();

    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Class<T> cls) {
        try {
            String name = cls.getName();
            long t1 = System.currentTimeMillis();
            Object instance = instanceCache.get(name);
            if (instance == null) {
                if (!classCache.containsKey(name)) {
                    try {
                        keyedLock.lock(name);
                        // Re-check under the lock. For example, two threads both miss the first
                        // lookup for a @Singleton type; the first caches it, and the second, after
                        // waiting, returns it here.
                        instance = instanceCache.get(name);
                        if (instance != null) {
                            return (T) instance;
                        }
                        // Uses the main thread's context class loader whichever thread calls, so
                        // the ServiceLoader fallback searches the same loader for every caller.
                        GetItServiceLoader<T> serviceLoader = GetItServiceLoader.loadWith(cls, Looper.getMainLooper().getThread().getContextClassLoader());
                        Iterator<T> iterator = serviceLoader.iterator();
                        // Only the first implementation is used and any others are ignored; with
                        // none, instance stays null.
                        if (iterator.hasNext()) {
                            instance = iterator.next();
                        }

                        // only classes annotated with @Singleton are cached
                        if (instance != null) {
                            Class aClass = instance.getClass();
                            if (isSingleton(aClass)) {
                                // If an instance is already cached, putIfAbsent keeps it and that
                                // one is returned instead of the new one.
                                Object prev = instanceCache.putIfAbsent(name, instance);
                                if (prev != null) {
                                    instance = prev;
                                }
                            }
                        }
                        long elapsed = System.currentTimeMillis() - t1;

                        String info = name + "(" + elapsed + ")";

                    } catch (Throwable th) {
                        th.getMessage();
                    } finally {
                        // Released in finally so a throwing loader does not leave the name locked.
                        keyedLock.unlock(name);
                    }
                } else {
                    Class c = classCache.get(name);
                    if (c != null) {
                        // newInstance needs an accessible no-arg constructor, and the result is
                        // cached without the @Singleton check.
                        instance = c.newInstance();
                        Object prev = instanceCache.putIfAbsent(name, instance);
                        if (prev != null) {
                            instance = prev;
                        }
                    }
                }
            }
            return (T) instance;
        } catch (Exception e) {
            e.getMessage();
        }
        // Reached only when an exception escapes the block above.
        return null;
    }

    // Other forms in which callers ask for an instance.
    public static <T> T get(Class<T> cls) {
        return getInstance(cls);
    }

    /**
     * Checks the implementation's runtime class, not the requested type.
     */
    private static boolean isSingleton(Class cls) {
        Annotation singleton = cls.getAnnotation(Singleton.class);
        return singleton != null;
    }

    /** One lock per key, created on demand. */
    private static class KeyedLock {
        private final ConcurrentHashMap<String, ReentrantLock> locks = new ConcurrentHashMap<>();

        /**
         * putIfAbsent settles the race where two threads both find no lock: the loser adopts the
         * winner's lock, so both block on the same one.
         */
        public void lock(String key) {
            ReentrantLock lock = this.locks.get(key);
            if (lock == null) {
                ReentrantLock newLock = new ReentrantLock();
                ReentrantLock prev = this.locks.putIfAbsent(key, newLock);
                lock = prev == null ? newLock : prev;
            }

            lock.lock();
        }

        /**
         * A key with no lock is ignored.
         */
        public void unlock(String key) {
            ReentrantLock lock = this.locks.get(key);
            if (lock != null) {
                lock.unlock();
            }

        }
    }
}
