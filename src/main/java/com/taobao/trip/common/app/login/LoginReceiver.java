/*
 * Turns login broadcasts into LoginCallback calls: the intent's action string is mapped to a
 * LoginAction constant, and each of the four handled constants calls one callback method.
 */
package com.taobao.trip.common.app.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.trip.common.util.LoginAction;
import com.taobao.trip.common.util.LoginUtils;

import mivevan.android.uniapi.UniApi;

public class LoginReceiver extends BroadcastReceiver {

    private LoginCallback callback;

    public LoginReceiver(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        if (intent == null) {
            return;
        }
        // The action string must equal a constant's name, which matches the filter
        // LoginCallbackManager builds from LoginAction.values().
        LoginAction action = LoginAction.valueOf(intent.getAction());
        if (action == null) {
            return;
        }
        // The request code comes from the shared LoginUtils field at receive time, not from the
        // intent, so each callback gets whatever value that field holds when the broadcast
        // arrives.
        int requestCode = LoginUtils.requestCode;
        UniApi.getLogger().d("LoginReceiver", "Login1 requestCode = " + requestCode + ",action:" + action);
        switch (action) {
            case NOTIFY_LOGIN_SUCCESS:
                if (callback != null) {
                    callback.onLoginSuccess(requestCode);
                }
                break;
            case NOTIFY_LOGIN_FAILED:
                if (callback != null) {
                    callback.onLoginFail(requestCode);
                }
                break;
            case NOTIFY_LOGIN_CANCEL:
                if (callback != null) {
                    callback.onLoginCancel(requestCode);
                }
                break;
            case NOTIFY_LOGOUT:
                if (callback != null) {
                    callback.onLogoutSuccess(requestCode);
                }
                break;
            default:
                break;
        }
    }
}
