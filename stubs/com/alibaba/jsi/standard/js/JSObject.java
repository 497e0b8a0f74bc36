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

    /** get */
    public JSValue t(JSContext context, String name) {
        JSValue value = properties.get(name);
        return value != null ? value : new JSVoid();
    }

    /** has */
    public boolean y(JSContext context, String name) {
        return properties.containsKey(name);
    }

    /** set */
    public void B(JSContext context, String name, JSValue value) {
        properties.put(name, value);
    }

    /** the property names */
    public JSArray v(JSContext context) {
        JSArray keys = new JSArray(context);
        int i = 0;
        for (String key : properties.keySet()) {
            keys.z(context, i++, new JSString(key));
        }
        return keys;
    }

    @Override
    public String n(JSContext context) {
        return "[object Object]";
    }
}
