/* Stand-in for the JSI JavaScript engine (com.alibaba.jsi): a plain engine with no interpreter. Values,
   objects, arrays and functions live in Java; a script evaluates to undefined; a bound function calls
   its JSCallback. */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

/** A JavaScript value. */
public abstract class JSValue {
    /** Its string form. */
    public abstract String toString(JSContext context);

    public boolean isNull() {
        return false;
    }

    public boolean isUndefined() {
        return this instanceof JSVoid;
    }

    public boolean isNullOrUndefined() {
        return isNull() || isUndefined();
    }

    public boolean isBoolean() {
        return this instanceof JSBoolean;
    }

    public boolean isArray() {
        return this instanceof JSArray;
    }

    public boolean isObject() {
        return this instanceof JSObject;
    }

    public boolean isFunction() {
        return this instanceof JSFunction;
    }

    public JSObject asObject() {
        return (JSObject) this;
    }

    public void delete() {
    }

    @Override
    public String toString() {
        return toString(null);
    }
}
