/* Stand-in for the JSI JavaScript engine (com.alibaba.jsi): a plain engine with no interpreter. Values,
   objects, arrays and functions live in Java; a script evaluates to undefined; a bound function calls
   its JSCallback. */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import java.util.ArrayList;
import java.util.List;

/** A class template: named methods that one callback answers. */
public class Template {
    private final List<String> methods = new ArrayList<>();

    public static Template create() {
        return new Template();
    }

    /** Adds a method. */
    public void addMethod(String name, int flags) {
        methods.add(name);
    }

    /** a new instance whose methods call the callback */
    public JSObject newInstance(JSContext context, JSCallback callback) {
        JSObject object = new JSObject(context);
        for (String name : methods) {
            object.set(context, name, new JSFunction(context, callback, name));
        }
        return object;
    }
}
