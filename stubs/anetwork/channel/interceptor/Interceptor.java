/* Stand-in for the network SDK core (outside code): requests run through the registered interceptors to anetwork.channel.interceptor.InterceptorManager.execute, which answers from local files. */
package anetwork.channel.interceptor;

import java.util.concurrent.Future;

import anet.channel.request.Request;

public interface Interceptor {
    Future intercept(Chain chain);

    interface Chain {
        Request request();

        Callback callback();

        Future proceed(Request request, Callback callback);
    }
}
