/*
 * Finds and calls methods, and reads and writes fields, by name through reflection. invoke
 * resolves the method with findMethod, which compares the name and the runtime classes of the
 * arguments with each declared method, from the target's class up through its superclasses. The
 * match makes the method accessible and stores it in a small shared LRU cache; paramsMatch and
 * isAssignable decide whether the arguments fit. The field helpers walk the same superclass chain.
 * getSuperClassGenricType reads the type arguments of a class's generic superclass. Passing a
 * Class as the target looks up methods on that class and calls them with a null receiver.
 */
package com.taobao.trip.common.util;

import android.util.Log;
import android.util.LruCache;

import mivevan.android.common.utils.SignWorker;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectionUtils {

    private static final String logTag = "ReflectionUtils";

    // Cache of resolved methods, keyed by class, method name and parameter types.
    private static final LruCache<String, Method> methodCache = new LruCache<String, Method>(8);

    private ReflectionUtils() {
    }

    /**
     * A Class argument is searched directly, so static methods can be found; any other object is
     * searched from its runtime class.
     */
    private static Method findMethod(Object obj, String methodName, Object... param) {
        Class clazz;
        if (obj instanceof Class) {
            clazz = (Class) obj;
        } else {
            clazz = obj.getClass();
        }
        // The key depends on the runtime argument classes. For example, invoke(arrayList, "add",
        // "x") gives "java.util.ArrayList_add_" followed by the SignWorker digest of
        // "java.lang.String", so the same name called with other argument types gets its own cache
        // entry.
        String mKey = String.format("%s_%s_%s", clazz.getName(), methodName, buildParamKey(param));

        Method mFound = methodCache.get(mKey);
        if (mFound != null) {
            return mFound;
        }
        // Subclass methods are checked before superclass ones, and the first match is returned.
        // Among overloads that both match, the winner depends on getDeclaredMethods order, which
        // Java does not specify.
        while (clazz != null) {
            for (Method mc : clazz.getDeclaredMethods()) {
                if (!methodName.equals(mc.getName()))
                    continue;

                if (!paramsMatch(mc.getParameterTypes(), param))
                    continue;

                // setAccessible lets private and protected methods be invoked; the cached Method
                // keeps that setting.
                mc.setAccessible(true);
                methodCache.put(mKey, mc);
                return mc;
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    private static String buildParamKey(Object... param) {
        // A call with no arguments uses an empty suffix. Null arguments are recorded as "null" in
        // the joined list that is digested.
        if (param.length == 0)
            return "";

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < param.length; i++) {
            Object p = param[i];
            if (i > 0) {
                sb.append(",");
            }
            if (p != null) {
                sb.append(p.getClass().getName());
            } else {
                sb.append("null");
            }
        }
        return SignWorker.digest(sb.toString());
    }

    private static boolean paramsMatch(Type[] types, Object... param) {
        // Only exact counts match, so a varargs method must be passed its array as a single
        // argument.
        if (types.length != param.length)
            return false;
        if (types.length == 0)
            return true;

        boolean ret = true;
        for (int i = 0; i < param.length; i++) {
            Object p = param[i];
            Type t = types[i];
            if (t instanceof ParameterizedType) {
                // A generic parameter such as List<String> is compared by its raw class, List.
                t = ((ParameterizedType) t).getRawType();
            }
            if (p != null) {
                ret = isAssignable(p.getClass(), t);
            } else {
                // A null argument matches any parameter, even a primitive one; invoking such a
                // match then fails, and invoke returns null.
                ret = true;
            }
            if (!ret)
                break;
        }
        return ret;
    }

    /**
     * Matches by identity, walking interfaces and superclasses. A boxed argument matches its
     * primitive parameter (an int[] element reads back as an Integer).
     */
    private static boolean isAssignable(Class cls, Type t) {
        // Classes are compared by identity, so there is no widening: an Integer argument matches
        // an int parameter but not a long one.
        if (cls == t || (t instanceof Class && ((Class) t).isPrimitive()
                && Array.get(Array.newInstance((Class) t, 1), 0).getClass() == cls)) {
            return true;
        }

        // Checks the direct interfaces, their superinterfaces, and, through recursion, those
        // interfaces' own parents.
        for (Class intf : cls.getInterfaces()) {
            if (intf == t) {
                return true;
            }
            for (Class intf2 : intf.getInterfaces()) {
                if (intf2 == t) {
                    return true;
                }
                if (isAssignable(intf2, t)) {
                    return true;
                }
            }
        }
        // The recursion reaches Object, so an Object parameter accepts any non-null argument.
        if (cls.getSuperclass() != null) {
            return isAssignable(cls.getSuperclass(), t);
        }
        return false;
    }

    // util methods.
    protected static Field getDeclaredField(Object object, String filedName) {
        return getDeclaredField(object.getClass(), filedName);
    }

    protected static Field getDeclaredField(Class clazz, String filedName) {
        Class superClass = clazz;
        // The walk stops before Object, searching from the given class up to its topmost
        // superclass below Object.
        while (superClass != Object.class) {
            try {
                return superClass.getDeclaredField(filedName);
            } catch (NoSuchFieldException e) {
            }
            superClass = superClass.getSuperclass();
        }
        return null;
    }

    public static Object getFieldValue(Object obj, String fieldName) {
        Object result = null;
        Field field = getDeclaredField(obj, fieldName);
        if (field != null) {
            makeAccessible(field);
            try {
                result = field.get(obj);
            } catch (IllegalAccessException e) {
                Log.w(logTag, e);
            }
        } else {
            // A missing field throws, but an access failure is only logged and returns null.
            throw new IllegalArgumentException("Could not find field [" + fieldName
                    + "] on target [" + obj + "]");
        }
        return result;
    }

    protected static void makeAccessible(Field field) {
        // setAccessible is only called when the field or its declaring class is not public.
        if (!Modifier.isPublic(field.getModifiers()) ||
                !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
            field.setAccessible(true);
        }
    }

    public static void setFieldValue(Object obj, String fieldName,
                                     Object value) {
        Field field = getDeclaredField(obj, fieldName);

        if (field != null) {
            makeAccessible(field);
            try {
                field.set(obj, value);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Could not find field ["
                        + fieldName + "] on target [" + obj + "]");
            }
        } else {
            throw new IllegalArgumentException("Could not find field ["
                    + fieldName + "] on target [" + obj + "]");
        }
    }

    public static Class getSuperClassGenricType(Class clazz) {
        return getSuperClassGenricType(clazz, 0);
    }

    public static Class getSuperClassGenricType(Class clazz, int index) {
        Type genType = clazz.getGenericSuperclass();

        // A raw or non-generic superclass gives Object.class.
        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }

        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

        if (index >= params.length || index < 0) {
            return Object.class;
        }
        // For class Foo extends Base<String, List<Integer>>, index 0 gives String.class, but index
        // 1 gives Object.class because List<Integer> is a ParameterizedType, not a Class.
        if (!(params[index] instanceof Class)) {
            return Object.class;
        }

        return (Class) params[index];
    }

    // end util methods.

    public static Object invoke(Object target, String methodName, Object... param) {
        try {
            Method m = findMethod(target, methodName, param);
            // Null is returned for a missing method, a void method and a failed call alike, so
            // callers cannot tell these apart.
            if (m == null)
                return null;
            Object ret = null;
            if (target instanceof Class) {
                ret = m.invoke(null, param);
            } else {
                ret = m.invoke(target, param);
            }
            return ret;
        } catch (Exception e) {
            // Exceptions thrown inside the called method arrive wrapped in
            // InvocationTargetException and are logged and swallowed here too.
            Log.w("StackTrace", e);
            return null;
        }
    }
}
