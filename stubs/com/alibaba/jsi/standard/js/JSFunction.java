/* Stand-in for the JSI JavaScript engine (com.alibaba.jsi): a plain engine with no interpreter. Values,
   objects, arrays and functions live in Java; a script evaluates to undefined; a bound function calls
   its JSCallback. */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

/** A function bound to a Java callback. */
public class JSFunction extends JSObject {
    private final JSCallback callback;
    private final String name;

    public JSFunction(JSContext context, JSCallback callback, String name) {
        super(context);
        this.callback = callback;
        this.name = name;
    }

    public JSValue call(JSContext context, JSValue thisValue, JSValue[] args) {
        return callback.onCallFunction(new Arguments(name, args));
    }

    @Override
    public String toString(JSContext context) {
        return "function " + name + "() { [native code] }";
    }
}
