/* Stand-in for the gateway SDK's server-side-rendering client (com.taobao.mtop): the SSR server cannot be had, so no URL is an SSR page and no service is set. */
package com.taobao.mtop;

import java.util.List;
import java.util.Map;

public interface IssrRequestCallback {
    void onResponse(SsrRequest request, int code, Map<String, List<String>> headers);

    void onReceiveData(SsrRequest request, byte[] data);

    void onFinish(SsrRequest request);

    void onError(SsrRequest request, SsrResponse response);
}
