package com.zenvelix.android.performancev2.request.protocol;

/** A request that parses data already at hand instead of fetching it. */
public interface IDataRequest {
    void request();

    Object getData();
}
