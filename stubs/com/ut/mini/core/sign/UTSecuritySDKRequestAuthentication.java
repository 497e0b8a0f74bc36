// Stand-in for com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication (outside user-tracking SDK): signing through the security guard under the app key (nothing is uploaded here).
package com.ut.mini.core.sign;

public class UTSecuritySDKRequestAuthentication implements IUTRequestAuthentication {
    private final String appKey;

    public UTSecuritySDKRequestAuthentication(String appKey) {
        this.appKey = appKey;
    }
}
