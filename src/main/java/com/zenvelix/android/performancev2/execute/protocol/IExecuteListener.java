package com.zenvelix.android.performancev2.execute.protocol;

/** Told when a task ends. */
public interface IExecuteListener {
    void onSuccess(IExecute executeItem, String key, Object response);

    void onError(IExecute executeItem, String key, Object error);
}
