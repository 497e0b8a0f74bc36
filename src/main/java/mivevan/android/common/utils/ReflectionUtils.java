/*
 * Calls methods and reads or writes fields by name through reflection, searching the declared
 * members of a class and then each superclass. invokeMethod resolves the method by matching
 * runtime argument types against declared parameter types, and keeps up to eight resolved Methods
 * in an LRU cache keyed by class, name and a signed argument-type string. Field access finds the
 * field the same way, forces accessibility when needed, and reports a missing field with
 * IllegalArgumentException.
 */
package mivevan.android.common.utils;

import android.util.LruCache;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * 反射工具类
 */
public class ReflectionUtils {

    /**
     * Only successful lookups are stored, so a name that never resolves is searched again on every
     * call; it is created in the static block at the end of the class.
     */
    private static final LruCache<String, Method> methodCache;
    /**
     * @param target
     *            支持Object和Class对象, Class对象的时候调静态方法
     * @param methodName
     * @param argsClass
     *            方法参数，用于匹配参数类型
     * @return
     */
    private static Method findMethod(final Object target, final String methodName,
                                     final Object... argsClass) {
        Class<?> cls;
        // A Class target means a static call on that class; any other object is searched from its
        // runtime class.
        if (target instanceof Class<?>) {
            cls = (Class<?>) target;
        } else {
            cls = target.getClass();
        }
        String paramString = buildParamSignature(argsClass);
        // The key uses runtime argument types, so setName on com.x.User with a String gets
        // com.x.User_setName_ plus the signed string java.lang.String, while a null argument
        // yields a different key and a separate search.
        String mapkey = String.format("%s_%s_%s", cls.getName(), methodName, paramString);
        Method method = methodCache.get(mapkey);
        if (method != null) {
            return method;
        }
        // Declared methods include private ones, and climbing getSuperclass reaches inherited
        // ones; the first match wins, and since getDeclaredMethods has no fixed order, overloads
        // that both match (for example with a null argument) may resolve to either.
        while (null != cls) {
            for (Method m : cls.getDeclaredMethods()) {
                if (methodName.equals(m.getName())
                        && matchParameterTypes(m.getParameterTypes(), argsClass)) {
                    m.setAccessible(true);
                    methodCache.put(mapkey, m);
                    return m;
                }
            }
            cls = cls.getSuperclass();
        }
        return null;
    }

    protected static Field findFieldInClass(Class<?> clazz, String name) {
        // Walks up to but not including Object, returning null when no class declares the name;
        // the nearest declaration shadows any in superclasses.
        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }

    protected static Field findFieldOnObject(final Object target, final String name) {
        Class<?> clazz = target.getClass();
        return findFieldInClass(clazz, name);
    }

    public static Object getFieldValue(Object target, String name) {
        Field field = findFieldOnObject(target, name);
        if (field == null) {
            throw new IllegalArgumentException("Could not find field [" + name + "] on target ["
                + target + "]");
        } else {
            makeAccessible(field);

            // An IllegalAccessException is swallowed, so a null result may mean either a null
            // field value or a failed read.
            Object object = null;
            try {
                object = field.get(target);
            } catch (IllegalAccessException e) {
            }
            return object;
        }
    }

    private static String buildParamSignature(Object... argsClass) {
        // No arguments give an empty signature; otherwise runtime class names are joined by
        // commas, e.g. ("a", 1) gives java.lang.String,java.lang.Integer, and a null argument
        // contributes null, before signing.
        if (argsClass.length == 0)
            return "";

        StringBuffer typeParam = new StringBuffer();
        for (int i = 0; i < argsClass.length; i++) {
            Object argType = argsClass[i];
            if (i > 0) {
                typeParam.append(",");
            }
            if (argType != null) {
                typeParam.append(argType.getClass().getName());
            } else {
                typeParam.append("null");
            }
        }
        return SignWorker.sign(typeParam.toString());
    }

    /**
     * 反射方法
     * @param target
     * @param methodName
     * @param args
     * @return
     */
    public static Object invokeMethod(final Object target, final String methodName,
                                      Object... args) {
        // Every failure returns null, whether the method is missing, access is refused or the
        // method itself throws, so null cannot be told apart from a real null or void result.
        try {
            Method method = findMethod(target, methodName, args);
            if (method == null) {
                return null;
            }
            Object ret = null;
            if (target instanceof Class<?>) {
                ret = method.invoke(null, args);
            } else {
                ret = method.invoke(target, args);
            }

            return ret;
        } catch (Exception e) {
            return null;
        }

    }

    private static boolean matchParameterTypes(Class<?>[] types, Object... args) {
        // Arity must match exactly, so overloads with a different parameter count are never
        // considered.
        if (types.length != args.length)
            return false;

        if (types.length == 0)
            return true;

        for (int i = 0; i < args.length; i++) {
            Object obj = args[i];
            Class<?> validType = types[i];
            // Declared parameter types are erased, so a List<String> parameter matches any List.
            // A null argument matches any parameter. A boxed argument matches its primitive
            // parameter (an int[] element reads back as an Integer).
            if ((null == obj) || (isTypeImplemented(obj.getClass(), validType))
                    || (validType.isPrimitive() && Array.get(Array.newInstance(validType, 1), 0).getClass() == obj.getClass())) {
                continue;
            }

            return false;
        }

        return true;
    }

    /**
     * 这里考虑有可能 用接口作为参数定义
     * @param sourceType
     * @param validType
     * @return
     */
    private static boolean isTypeImplemented(final Class sourceType, final Type validType) {
        Class sourceT = sourceType;
        // Compares by identity, then checks each directly implemented interface and, recursively,
        // its superinterfaces, then repeats for the superclass; for example an ArrayList argument
        // matches a Collection parameter through List, which extends Collection.
        if (sourceType == validType) {
            return true;
        }
        Class[] impls = sourceT.getInterfaces();
        for (int x = 0, length = impls.length; x < length; x++) {
            if (impls[x] == validType) {
                return true;
            }
            for (Class subType : impls[x].getInterfaces()) {
                if (subType == validType) {
                    return true;
                }
                if (isTypeImplemented(subType, validType)) {
                    return true;
                }
            }
        }
        if (sourceT.getSuperclass() != null) {
            return isTypeImplemented(sourceT.getSuperclass(), validType);
        }

        return false;
    }

    protected static void makeAccessible(Field field) {
        // Only non-public fields or fields of non-public classes get setAccessible; a public field
        // in a public class is used as is.
        if (!Modifier.isPublic(field.getModifiers())
                || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
            field.setAccessible(true);
        }
    }

    public static void setFieldValue(Object target, String name, Object value) {
        // Both a missing field and an IllegalAccessException surface as IllegalArgumentException
        // with the same message; a value of the wrong type makes Field.set throw its own
        // IllegalArgumentException.
        Field field = findFieldOnObject(target, name);
        if (field == null) {
            throw new IllegalArgumentException("Could not find field [" + name + "] on target ["
                + target + "]");
        }

        ReflectionUtils.makeAccessible(field);

        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Could not find field [" + name + "] on target ["
                + target + "]");
        }
    }

    private ReflectionUtils() {
    }

    static {
        // Capacity 8 counts entries, since LruCache sizes each entry as 1 unless sizeOf is
        // overridden; the least recently used Method is evicted first.
        methodCache = new LruCache<String, Method>(8);
    }
}
