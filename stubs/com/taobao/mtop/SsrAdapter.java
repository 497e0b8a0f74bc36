/* Stand-in for the gateway SDK's server-side-rendering client (com.taobao.mtop): the SSR server cannot be had, so no URL is an SSR page and no service is set. */
package com.taobao.mtop;

public class SsrAdapter {
    private static IssrService service;

    public static IssrService getService() {
        return service;
    }

    public static void setService(IssrService s) {
        service = s;
    }
}
