/*
 * Converts values both ways between JSI JavaScript values and plain Java objects within a given
 * context. toJavaValue maps booleans, arrays and objects recursively into Boolean, List and Map.
 * Everything else, including numbers, null and undefined, becomes its string form. toJSValue maps
 * Map, List, Boolean, Integer, Double and Float the other way and casts any other object to
 * String. Nested containers recurse through these two entry points.
 */
package com.zenvelix.android.performance.js;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.JSArray;
import com.alibaba.jsi.standard.js.JSBoolean;
import com.alibaba.jsi.standard.js.JSMap;
import com.alibaba.jsi.standard.js.JSNumber;
import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSString;
import com.alibaba.jsi.standard.js.JSValue;
import com.alibaba.jsi.standard.js.JSVoid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JSValueUtils {
    public JSValueUtils() {
    }

    public static Boolean toJavaBoolean(JSBoolean value) {
        return value.booleanValue();
    }

    public static List toJavaList(JSContext jsContext, JSArray array) {
        List retValue = new ArrayList();
        if (array != null) {
            int count = array.length(jsContext);
            for (int i = 0; i < count; ++i) {
                retValue.add(toJavaValue(jsContext, array.get(jsContext, i)));
            }
        }

        return retValue;
    }

    public static Map<String, Object> toJavaMap(JSContext jsContext, JSObject value) {
        Map<String, Object> retValue = new HashMap();
        if (value != null) {
            JSArray keyArray = value.propertyNames(jsContext);
            // Keys come from the object's property names; the array length is read again on each
            // pass.
            for (int i = 0; i < keyArray.length(jsContext); ++i) {
                String key = keyArray.get(jsContext, i).toString(jsContext);
                Object v = toJavaValue(jsContext, value.get(jsContext, key));
                // Entries whose converted value is null are left out of the map.
                if (v != null) {
                    retValue.put(key, v);
                }
            }
        }

        return retValue;
    }

    public static Object toJavaValue(JSContext jsContext, JSValue value) {
        Object retValue = null;
        // Numbers fall to the final branch, so a JS number comes back as a Java String, not a
        // Number.
        if (!value.isNull() && !value.isUndefined()) {
            if (value.isBoolean()) {
                retValue = toJavaBoolean((JSBoolean) value);
            } else if (value.isArray()) {
                retValue = toJavaList(jsContext, (JSArray) value);
            } else if (value.isObject()) {
                retValue = toJavaMap(jsContext, value.asObject());
            } else {
                retValue = toJavaString(jsContext, value);
            }
        } else {
            // null and undefined also go through toString instead of producing Java null.
            retValue = toJavaString(jsContext, value);
        }

        return retValue;
    }

    public static String toJavaString(JSContext jsContext, JSValue value) {
        return value.toString(jsContext);
    }

    public static JSArray toJSArray(JSContext jsContext, List<Object> list) {
        // A null or empty list yields an empty array.
        JSArray jsArray = new JSArray(jsContext);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                jsArray.set(jsContext, i, toJSValue(jsContext, list.get(i)));
            }
        }

        return jsArray;
    }

    public static JSBoolean toJSBoolean(boolean value) {
        return new JSBoolean(value);
    }

    public static JSMap toJSMap(JSContext jsContext, Map<String, Object> value) {
        // Builds a JS Map rather than a plain object; a null map gives an empty one.
        JSMap jsMap = new JSMap(jsContext);
        if (value != null) {

            Set<String> eleSet = value.keySet();
            for (String key : eleSet) {
                jsMap.set(jsContext, key, toJSValue(jsContext, value.get(key)));
            }
        }

        return jsMap;
    }

    public static JSNumber toJSNumber(double value) {
        return new JSNumber(value);
    }

    public static JSNumber toJSNumber(int value) {
        return new JSNumber(value);
    }

    public static JSString toJSString(String value) {
        return new JSString(value);
    }

    public static JSValue toJSValue(JSContext jsContext, Object value) {
        // null becomes JSVoid, which is undefined in scripts.
        if (value == null) {
            return new JSVoid();
        } else if (value instanceof Map) {
            return toJSMap(jsContext, (Map<String, Object>) value);
        } else if (value instanceof List) {
            return toJSArray(jsContext, (List<Object>) value);
        } else if (value instanceof Boolean) {
            return toJSBoolean((Boolean) value);
        } else if (value instanceof Integer) {
            return toJSNumber((Integer) value);
        } else if (value instanceof Double) {
            return toJSNumber((Double) value);
        } else if (value instanceof Float) {
            // A Float is widened to double, so e.g. 0.1f arrives as 0.10000000149011612.
            return toJSNumber(((Float) value).doubleValue());
        } else {
            // Any type not matched above, such as Long or Short, reaches this cast and throws
            // ClassCastException unless it is a String.
            return toJSString((String) value);
        }
    }
}
