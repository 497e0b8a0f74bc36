/*
 * Stand-in for the ACCS push connection SDK (com.taobao.accs): the service base and the extra
 * information that comes with each message (no push server here, so none ever arrives).
 */
package com.taobao.accs.base;

public abstract class TaoBaseService {
    /** What the connection knows about one message. */
    public static class ExtraInfo {
    }
}
