/* Stand-in for the JSI JavaScript engine (com.alibaba.jsi): a plain engine with no interpreter. Values,
   objects, arrays and functions live in Java; a script evaluates to undefined; a bound function calls
   its JSCallback. */
package com.alibaba.jsi.standard;

import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSValue;
import com.alibaba.jsi.standard.js.JSVoid;

/** A context: its global object; evaluating a script gives undefined (no interpreter). */
public class JSContext {
    private final String name;
    private final JSObject global = new JSObject(this);
    private boolean disposed;

    JSContext(String name) {
        this.name = name;
    }

    /** The global object. */
    public JSObject globalObject() {
        return global;
    }

    /** Evaluates a script. */
    public JSValue evaluate(String script, String path) {
        if (disposed) {
            throw new IllegalStateException("context " + name + " is disposed");
        }
        return new JSVoid();
    }

    /** Disposes the context. */
    public void dispose() {
        disposed = true;
    }

    /** Whether the context is disposed. */
    public boolean isDisposed() {
        return disposed;
    }
}
