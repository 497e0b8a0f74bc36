package com.taobao.trip.commonservice.badge.update;

/**
 * Watches sign-in and sign-out for the badges.
 */
public interface LoginMonitor {

    void setLoginCallback(LoginCallback callback);

    void startLoginMonitor();

    void stopLoginMonitor();

    interface LoginCallback {
        void onLoginSuccess();

        void onLogoutSuccess();
    }
}
