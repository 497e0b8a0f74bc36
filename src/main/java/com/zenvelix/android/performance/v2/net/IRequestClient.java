package com.zenvelix.android.performance.v2.net;

/** Sends one request and tells its listener. */
public interface IRequestClient {
    void addListener(RequestListener requestListener);

    void execute();

    void cancel();
}
