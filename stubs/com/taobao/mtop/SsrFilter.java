/* Stand-in for the gateway SDK's server-side-rendering client (com.taobao.mtop): the SSR server cannot be had, so no URL is an SSR page and no service is set. */
package com.taobao.mtop;

public class SsrFilter {
    /** Whether the URL is served by the SSR gateway: none is, here. */
    public static boolean validate(String url) {
        return false;
    }
}
