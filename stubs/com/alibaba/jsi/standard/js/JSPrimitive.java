/* Stand-in for the JSI JavaScript engine (com.alibaba.jsi): a plain engine with no interpreter. Values,
   objects, arrays and functions live in Java; a script evaluates to undefined; a bound function calls
   its JSCallback. */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

/** A primitive value. */
public abstract class JSPrimitive extends JSValue {
    final Object value;

    JSPrimitive(Object value) {
        this.value = value;
    }

    @Override
    public String toString(JSContext context) {
        return String.valueOf(value);
    }
}
