/*
 * Reads a named property from any object by reflection. It tries a public getX getter, then isX,
 * then a public field. Lookups are cached per class name and key: found methods and fields in two
 * LRU caches, and misses in two more, so repeated misses skip reflection. canResolve accepts
 * everything, and null is returned when nothing is found or an access fails.
 */
package com.zenvelix.android.performance.util;

import android.util.LruCache;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DefaultValueResolver implements ValueResolver {

    private static final LruCache<String, Method> methodCache = new LruCache<>(64);
    private static final LruCache<String, String> missingGetterCache = new LruCache<>(16);
    private static final LruCache<String, Field> fieldCache = new LruCache<>(32);
    private static final LruCache<String, String> missingFieldCache = new LruCache<>(16);

    @Override
    public Object resolve(Object property, Class<?> cls, String key) {
        // Cache key example: class com.a.User with key "name" becomes "com.a.User[]name".
        String ckey = new StringBuilder().append(cls.getName())
                .append("[]")
                .append(key)
                .toString();

        Method method = methodCache.get(ckey);
        // A cached getter that throws returns null directly; field lookup is not attempted.
        if (method != null) {
            try {
                return method.invoke(property);
            } catch (Exception e) {
            }
            return null;
        }

        Field field = fieldCache.get(ckey);
        if (field != null) {
            try {
                return field.get(property);
            } catch (Exception e) {
            }
            return null;
        }

        // 缓存中以同一个空串字面量标记不存在的getter/字段
        if (missingGetterCache.get(ckey) != "") {
            try {
                // Key "name" first tries getName() and then isName(); the first letter is
                // upper-cased and the rest is kept as is.
                method = cls.getMethod("get" + Character.toUpperCase(key.charAt(0)) + key.substring(1));
                // The method is cached before it is invoked, so a getter that throws stays cached
                // and later calls go straight to it.
                methodCache.put(ckey, method);
                return method.invoke(property);
            } catch (NoSuchMethodException e) {
                try {
                    method = cls.getMethod("is" + Character.toUpperCase(key.charAt(0)) + key.substring(1));
                    methodCache.put(ckey, method);
                    return method.invoke(property);
                } catch (NoSuchMethodException e2) {
                    // Recorded only when both getter forms are absent; control then falls through
                    // to the field lookup.
                    missingGetterCache.put(ckey, "");
                } catch (Exception e1) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }

        if (missingFieldCache.get(ckey) != "") {
            try {
                // getField finds public fields only, including inherited ones.
                field = cls.getField(key);
                fieldCache.put(ckey, field);
                return field.get(property);
            } catch (NoSuchFieldException e2) {
                missingFieldCache.put(ckey, "");
            } catch (Exception e1) {
            }
        }

        return null;
    }

    @Override
    public boolean canResolve(Object property, Class<?> cls, String key) {
        // Accepting every request is why this resolver must stay last in ValueResolverFactory.
        return true;
    }
}
