/* Stand-in for the network SDK core (outside code): requests run through the registered interceptors to anetwork.channel.interceptor.InterceptorManager.execute, which answers from local files. */
package anet.channel.request;

import java.util.Map;

/** The request as the interceptors see it. */
public class Request {
    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final String charset;
    private boolean preload;

    public Request(String url, String method, Map<String, String> headers, String charset) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.charset = charset == null ? "UTF-8" : charset;
    }

    public String getUrlString() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getContentEncoding() {
        return charset;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }
}
