/* Stand-in for the gateway SDK's server-side-rendering client (com.taobao.mtop): the SSR server cannot be had, so no URL is an SSR page and no service is set. */
package com.taobao.mtop;

import android.os.Handler;

public interface IssrService {
    void asyncSend(SsrRequest request, IssrRequestCallback callback, Handler handler);
}
