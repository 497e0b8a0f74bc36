/* Stand-in for the gateway SDK's server-side-rendering client (com.taobao.mtop): the SSR server cannot be had, so no URL is an SSR page and no service is set. */
package com.taobao.mtop;

import java.util.Map;

public class SsrRequest {
    public final String url;
    public final Map<String, String> headers;
    public final String method;

    private SsrRequest(Builder b) {
        this.url = b.url;
        this.headers = b.headers;
        this.method = b.method;
    }

    public static class Builder {
        private String url;
        private Map<String, String> headers;
        private String method = "GET";

        public Builder url(String url) { this.url = url; return this; }
        public Builder headers(Map<String, String> headers) { this.headers = headers; return this; }
        public Builder method(String method) { this.method = method; return this; }
        public SsrRequest build() { return new SsrRequest(this); }
    }
}
