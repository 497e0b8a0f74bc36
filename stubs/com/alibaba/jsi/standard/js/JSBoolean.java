/* Stand-in for the JSI JavaScript engine (com.alibaba.jsi): a plain engine with no interpreter. Values,
   objects, arrays and functions live in Java; a script evaluates to undefined; a bound function calls
   its JSCallback. */
package com.alibaba.jsi.standard.js;

public class JSBoolean extends JSPrimitive {
    public JSBoolean(boolean value) {
        super(value);
    }

    /** Its value. */
    public boolean booleanValue() {
        return (Boolean) value;
    }
}
