package com.zenvelix.android.performancev2.protocol;

/** A native method that a parser script calls through the bridge. */
public interface IJSMethod {
    Object execute(Object args, IJSFunction success, IJSFunction failure);
}
