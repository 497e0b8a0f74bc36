/* Stand-in for the JSI JavaScript engine (com.alibaba.jsi): a plain engine with no interpreter. Values,
   objects, arrays and functions live in Java; a script evaluates to undefined; a bound function calls
   its JSCallback. */
package com.alibaba.jsi.standard.js;

import java.util.Arrays;

/** The arguments of a call to a bound function, and the function's name. */
public class Arguments {
    private final String name;
    private final JSValue[] values;

    Arguments(String name, JSValue[] values) {
        this.name = name;
        this.values = values != null ? values : new JSValue[0];
    }

    public int count() {
        return values.length;
    }

    /** the argument at index */
    public JSValue get(int index) {
        return index < values.length ? values[index] : new JSVoid();
    }

    /** the called function's name */
    public String functionName() {
        return name;
    }

    @Override
    public String toString() {
        return name + Arrays.toString(values);
    }
}
