package com.zenvelix.android.performancev2.protocol;

/** The answer of one request. */
public interface RequestListener {
    void onSuccess(Object response, String requestId);

    void onFailure(Object error);
}
