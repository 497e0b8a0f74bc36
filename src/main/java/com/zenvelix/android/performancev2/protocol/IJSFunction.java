package com.zenvelix.android.performancev2.protocol;

/** A function with one argument, on either side of a JS context. */
public interface IJSFunction {
    Object call(Object arg);
}
