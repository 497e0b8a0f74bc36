/* Stand-in for the JSI JavaScript engine (com.alibaba.jsi): a plain engine with no interpreter. Values,
   objects, arrays and functions live in Java; a script evaluates to undefined; a bound function calls
   its JSCallback. */
package com.alibaba.jsi.standard;

import android.content.Context;
import android.os.Bundle;

/** The engine: makes contexts. */
public class JSEngine {
    public static void loadSo(Context context, Bundle bundle) {
    }

    public static JSEngine createInstance(Context context, Bundle bundle) {
        return new JSEngine();
    }

    public JSContext createContext(String name) {
        return new JSContext(name);
    }
}
