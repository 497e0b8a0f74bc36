package com.zenvelix.android.performancev2.protocol;

/** Answers a script's Bridge.call(method, args, success, failure). */
public interface IJSCallBack {
    Object onJsCallBack(String method, Object args, IJSFunction success, IJSFunction failure);
}
