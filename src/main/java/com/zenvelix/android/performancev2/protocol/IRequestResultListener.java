package com.zenvelix.android.performancev2.protocol;

/** The result of a running task, by its key. */
public interface IRequestResultListener {
    void onSuccess(String key, Object response);

    void onFailure(String key, Object error);
}
