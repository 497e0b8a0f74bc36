// Stand-in for the sign-in SDK's com.ali.user.mobile.info.AppInfo: the security SDK's device token,
// which only that SDK (not part of this app) issues; there is none here.
package com.ali.user.mobile.info;

public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getUmidToken() {
        return "";
    }
}
