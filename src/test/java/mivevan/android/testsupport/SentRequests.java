package mivevan.android.testsupport;

import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The tests' observer on the network client: it lets each request through and records its url. */
public final class SentRequests {

    private SentRequests() {
    }

    /** Adds an observer that appends each request's decoded url to sent; the test removes it with InterceptorManager.removeInterceptor. */
    public static Interceptor observe(List<String> sent) {
        Interceptor observer = chain -> {
            sent.add(URLDecoder.decode(chain.request().getUrlString(), StandardCharsets.UTF_8));
            return chain.proceed(chain.request(), chain.callback());
        };
        InterceptorManager.addInterceptor(observer);
        return observer;
    }
}
