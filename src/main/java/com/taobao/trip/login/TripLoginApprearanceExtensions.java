/*
 * Appearance settings that turn off both the register option and the login back button.
 */
package com.taobao.trip.login;

import com.ali.user.mobile.common.api.LoginApprearanceExtensions;

public class TripLoginApprearanceExtensions extends LoginApprearanceExtensions{

    @Override
    public boolean needRegister() {
        return false;
    }

    @Override
    public boolean needLoginBackButton() {
        return false;
    }

}
