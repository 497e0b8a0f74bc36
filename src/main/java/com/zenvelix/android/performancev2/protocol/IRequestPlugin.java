package com.zenvelix.android.performancev2.protocol;

/** Sends the requests whose params it understands; false leaves the request to the next plugin. */
public interface IRequestPlugin {
    boolean sendRequest(Object request, RequestListener listener);
}
