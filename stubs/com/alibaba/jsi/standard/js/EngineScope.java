/* Stand-in for the JSI JavaScript engine (com.alibaba.jsi): a plain engine with no interpreter. Values,
   objects, arrays and functions live in Java; a script evaluates to undefined; a bound function calls
   its JSCallback. */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSEngine;

/** Enters the engine on this thread until exit(). */
public class EngineScope {
    public EngineScope(JSEngine engine) {
    }

    public void exit() {
    }
}
