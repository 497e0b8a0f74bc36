// Stand-in for com.alibaba.analytics.utils.ReflectUtils (outside analytics SDK): invokeStaticMethod()
// calls a static method without arguments of a class named by its name, invokeMethod() calls a method
// on an object with the given arguments and parameter types. A missing class or method gives null.
package com.alibaba.analytics.utils;

import java.lang.reflect.Method;

public class ReflectUtils {
    public static Object invokeStaticMethod(String className, String methodName) {
        try {
            Method method = Class.forName(className).getMethod(methodName);
            return method.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invokeMethod(Object target, String methodName, Object[] args, Class<?>... parameterTypes) {
        if (target == null) {
            return null;
        }
        try {
            Method method = target.getClass().getMethod(methodName, parameterTypes);
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}
