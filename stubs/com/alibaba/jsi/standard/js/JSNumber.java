/* Stand-in for the JSI JavaScript engine (com.alibaba.jsi): a plain engine with no interpreter. Values,
   objects, arrays and functions live in Java; a script evaluates to undefined; a bound function calls
   its JSCallback. */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSNumber extends JSPrimitive {
    public JSNumber(double value) {
        super(value);
    }

    public JSNumber(int value) {
        super(value);
    }

    @Override
    public String toString(JSContext context) {
        double d = ((Number) value).doubleValue();
        return d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
