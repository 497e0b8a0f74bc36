package com.zenvelix.android.performancev2.protocol;

/** A JavaScript context the kit runs parser scripts in. */
public interface IJSContext {
    Object call(String function, Object[] params);

    Object evaluate(String code);

    void close();

    void registerMainBridge(IJSCallBack callBack);

    void registerMethod(String name, IJSFunction method);
}
