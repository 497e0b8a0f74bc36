/* Stand-in for the JSI JavaScript engine (com.alibaba.jsi): a plain engine with no interpreter. Values,
   objects, arrays and functions live in Java; a script evaluates to undefined; a bound function calls
   its JSCallback. */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import java.util.ArrayList;
import java.util.List;

/** An array. */
public class JSArray extends JSObject {
    private final List<JSValue> items = new ArrayList<>();

    public JSArray(JSContext context) {
        super(context);
    }

    public int length(JSContext context) {
        return items.size();
    }

    public JSValue get(JSContext context, int index) {
        return index < items.size() && items.get(index) != null ? items.get(index) : new JSVoid();
    }

    public void set(JSContext context, int index, JSValue value) {
        while (items.size() <= index) {
            items.add(null);
        }
        items.set(index, value);
    }

    @Override
    public String toString(JSContext context) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            sb.append(i > 0 ? "," : "").append(get(context, i).toString(context));
        }
        return sb.toString();
    }
}
