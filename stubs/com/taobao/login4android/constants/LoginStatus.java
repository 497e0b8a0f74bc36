// Stand-in for the sign-in SDK's com.taobao.login4android.constants.LoginStatus: whether a login is
// under way. init() starts with none.
package com.taobao.login4android.constants;

import android.content.Context;

public class LoginStatus {
    private static volatile boolean loginInProgress;

    public static void init(Context context) {
        loginInProgress = false;
    }

    public static boolean isLogining() {
        return loginInProgress;
    }

    public static void setLogining(boolean logining) {
        loginInProgress = logining;
    }
}
