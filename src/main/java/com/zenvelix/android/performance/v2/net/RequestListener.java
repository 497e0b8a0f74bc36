package com.zenvelix.android.performance.v2.net;

/** The answer of one request. */
public interface RequestListener {
    void onSuccess(Object response, String extra);

    void onFailure(Object error);
}
