package com.taobao.trip.common.app.login;

/**
 * Told of the outcome of a login or logout request, by its request code.
 */
public interface LoginCallback {

    void onLoginCancel(int loginRequestCode);

    void onLoginFail(int loginRequestCode);

    void onLoginSuccess(int loginRequestCode);

    void onLogoutSuccess(int loginRequestCode);
}
