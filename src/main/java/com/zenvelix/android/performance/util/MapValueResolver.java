package com.zenvelix.android.performance.util;

import java.util.Map;

/** The entry of a map under the key. */
public class MapValueResolver implements ValueResolver {
    @Override
    public boolean canResolve(Object property, Class<?> cls, String key) {
        return property instanceof Map;
    }

    @Override
    public Object resolve(Object property, Class<?> cls, String key) {
        return ((Map<?, ?>) property).get(key);
    }
}
