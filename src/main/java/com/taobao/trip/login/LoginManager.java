package com.taobao.trip.login;

import mivevan.android.getit.GetIt;
import mivevan.android.login.Login;

/**
 * The sign-in SDK's side of the Login service (LoginManagerImpl); mivevan.android.login.LoginImpl
 * hands each call on to it.
 */
public interface LoginManager extends Login {

    static LoginManager getInstance() {
        return GetIt.getInstance(LoginManager.class);
    }
}
