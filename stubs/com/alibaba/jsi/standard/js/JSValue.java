/* Stand-in for the JSI JavaScript engine (com.alibaba.jsi): a plain engine with no interpreter. Values,
   objects, arrays and functions live in Java; a script evaluates to undefined; a bound function calls
   its JSCallback. */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

/** A JavaScript value. */
public abstract class JSValue {
    /** Its string form. */
    public abstract String n(JSContext context);

    /** null */
    public boolean k() {
        return false;
    }

    /** undefined */
    public boolean l() {
        return this instanceof JSVoid;
    }

    /** null or undefined */
    public boolean m() {
        return k() || l();
    }

    /** a boolean */
    public boolean h() {
        return this instanceof JSBoolean;
    }

    /** an array */
    public boolean g() {
        return this instanceof JSArray;
    }

    /** an object */
    public boolean j() {
        return this instanceof JSObject;
    }

    /** a function */
    public boolean i() {
        return this instanceof JSFunction;
    }

    /** as an object */
    public JSObject c() {
        return (JSObject) this;
    }

    public void delete() {
    }

    @Override
    public String toString() {
        return n(null);
    }
}
