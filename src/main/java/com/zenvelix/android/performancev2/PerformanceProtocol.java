/*
 * Static factories for request builders. The parse-data request takes the current kit's env
 * adapter when it is created, so one made before initialize gets null.
 */
package com.zenvelix.android.performancev2;

import com.zenvelix.android.performancev2.request.DataRequest;
import com.zenvelix.android.performancev2.request.SingleRequest;

public class PerformanceProtocol {
    public static SingleRequest createRequest(){
        return new SingleRequest();
    }
    public static DataRequest createParseDataRequest(){
        return new DataRequest(PerformanceKit.getInstance().getEnvAdapter());
    }
}
