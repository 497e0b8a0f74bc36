// Stand-in for the sign-in SDK's com.ali.user.mobile.common.api.AliUserLogin: holds the login page's
// appearance.
package com.ali.user.mobile.common.api;

public class AliUserLogin {
    public static LoginApprearanceExtensions mAppreanceExtentions;

    public static void setLoginAppreanceExtions(LoginApprearanceExtensions extensions) {
        mAppreanceExtentions = extensions;
    }
}
