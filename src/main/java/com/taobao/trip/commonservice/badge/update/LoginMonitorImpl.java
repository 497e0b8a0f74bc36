package com.taobao.trip.commonservice.badge.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

import mivevan.android.context.StaticContext;

/**
 * Hears the sign-in broadcasts and tells the callback of each sign-in and sign-out.
 */
public class LoginMonitorImpl implements LoginMonitor {

    private LoginCallback callback;
    private BroadcastReceiver receiver;

    @Override
    public void setLoginCallback(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startLoginMonitor() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (callback == null || intent == null) {
                    return;
                }
                if (LoginAction.NOTIFY_LOGIN_SUCCESS.name().equals(intent.getAction())) {
                    callback.onLoginSuccess();
                } else if (LoginAction.NOTIFY_LOGOUT.name().equals(intent.getAction())) {
                    callback.onLogoutSuccess();
                }
            }
        };
        LoginBroadcastHelper.registerLoginReceiver(StaticContext.getContext(), receiver);
    }

    @Override
    public void stopLoginMonitor() {
        if (receiver != null) {
            StaticContext.getContext().getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
