// Stand-in for the sign-in SDK's com.ali.user.mobile.info.AlipayInfo: the payment SDK's device id,
// which only that SDK (not part of this app) issues; there is none here.
package com.ali.user.mobile.info;

public class AlipayInfo {
    private static final AlipayInfo INSTANCE = new AlipayInfo();

    public static AlipayInfo getInstance() {
        return INSTANCE;
    }

    public String getApdid() {
        return "";
    }
}
