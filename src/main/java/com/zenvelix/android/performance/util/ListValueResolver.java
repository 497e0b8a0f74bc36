package com.zenvelix.android.performance.util;

import java.util.List;

/** The element of a list at the key's index, or the list's size for "size" and "length". */
public class ListValueResolver implements ValueResolver {
    @Override
    public boolean canResolve(Object property, Class<?> cls, String key) {
        return property instanceof List;
    }

    @Override
    public Object resolve(Object property, Class<?> cls, String key) {
        List<?> list = (List<?>) property;
        if ("size".equals(key) || "length".equals(key)) {
            return list.size();
        }
        try {
            int index = Integer.parseInt(key);
            return index >= 0 && index < list.size() ? list.get(index) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
