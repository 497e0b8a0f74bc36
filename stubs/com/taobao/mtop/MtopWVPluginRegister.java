/* Stand-in for the gateway SDK's server-side-rendering client (com.taobao.mtop): the SSR server cannot be had, so no URL is an SSR page and no service is set. */
package com.taobao.mtop;

/** Registers the gateway's WindVane plugin; the gateway is a local stand-in, so there is none to add. */
public class MtopWVPluginRegister {
    public static void register() {
    }
}
