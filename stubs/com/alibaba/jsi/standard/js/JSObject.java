/* Stand-in for the JSI JavaScript engine (com.alibaba.jsi): a plain engine with no interpreter. Values,
   objects, arrays and functions live in Java; a script evaluates to undefined; a bound function calls
   its JSCallback. */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import java.util.LinkedHashMap;
import java.util.Map;

/** An object: named properties. */
public class JSObject extends JSValue {
    final Map<String, JSValue> properties = new LinkedHashMap<>();

    public JSObject(JSContext context) {
    }

    public JSValue get(JSContext context, String name) {
        JSValue value = properties.get(name);
        return value != null ? value : new JSVoid();
    }

    public boolean has(JSContext context, String name) {
        return properties.containsKey(name);
    }

    public void set(JSContext context, String name, JSValue value) {
        properties.put(name, value);
    }

    /** the property names */
    public JSArray propertyNames(JSContext context) {
        JSArray keys = new JSArray(context);
        int i = 0;
        for (String key : properties.keySet()) {
            keys.set(context, i++, new JSString(key));
        }
        return keys;
    }

    @Override
    public String toString(JSContext context) {
        return "[object Object]";
    }
}
