package com.zenvelix.android.performance.util;

import java.lang.reflect.Array;

/** The element of an array at the key's index, or its length for "length". */
public class ArrayValueResolver implements ValueResolver {
    @Override
    public boolean canResolve(Object property, Class<?> cls, String key) {
        return cls.isArray();
    }

    @Override
    public Object resolve(Object property, Class<?> cls, String key) {
        int length = Array.getLength(property);
        if ("length".equals(key)) {
            return length;
        }
        try {
            int index = Integer.parseInt(key);
            return index >= 0 && index < length ? Array.get(property, index) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
