/* Stand-in for the mtop gateway SDK (outside code): see mtopsdk.mtop.intf.MtopBuilder. */
package com.taobao.tao.remotebusiness.login;

import mtopsdk.mtop.intf.Mtop;

/** Binds an Mtop instance to the app's login; the app's own login keeps the session. */
public class RemoteLogin {
    public static void getLogin(Mtop mtop) {
    }
}
