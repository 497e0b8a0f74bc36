// Stand-in for the sign-in SDK's com.ali.user.mobile.common.api.LoginApprearanceExtensions: how the
// login page looks, including the app's own login fragment that replaces the SDK's form.
package com.ali.user.mobile.common.api;

import com.ali.user.mobile.login.ui.AliUserLoginFragment;

public class LoginApprearanceExtensions {
    private boolean needHelp;
    private Class<? extends AliUserLoginFragment> fullyCustomizeLoginFragment;

    public void setNeedHelp(boolean needHelp) {
        this.needHelp = needHelp;
    }

    public boolean needHelp() {
        return needHelp;
    }

    public void setFullyCustomizeLoginFragment(Class<? extends AliUserLoginFragment> fragment) {
        this.fullyCustomizeLoginFragment = fragment;
    }

    public Class<? extends AliUserLoginFragment> getFullyCustomizeLoginFragment() {
        return fullyCustomizeLoginFragment;
    }

    public boolean needRegister() {
        return true;
    }

    public boolean needLoginBackButton() {
        return true;
    }
}
