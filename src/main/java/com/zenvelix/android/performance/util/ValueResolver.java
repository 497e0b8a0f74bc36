package com.zenvelix.android.performance.util;

/** Reads one step of an expression path (a key) from a value. */
public interface ValueResolver {
    boolean canResolve(Object property, Class<?> cls, String key);

    Object resolve(Object property, Class<?> cls, String key);
}
