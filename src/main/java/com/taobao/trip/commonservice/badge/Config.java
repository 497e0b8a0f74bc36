/*
 * Static helpers for badge code: an Application taken from StaticContext and cached, and keys
 * scoped to the current login user.
 */
package com.taobao.trip.commonservice.badge;

import android.app.Application;
import android.text.TextUtils;

import com.taobao.trip.login.LoginManager;

import mivevan.android.context.StaticContext;

public class Config {
    private static String lastUserId = "";
    public static volatile boolean sUserIdChanged;
    private static Application application;

    public synchronized static Application getApplication() {
        if (application == null) {
            application = StaticContext.getApplication();
        }
        return application;
    }

    public static String getKey(String key) {
        return getUserId() + "_" + key;
    }

    /**
     * Compares the login user id with the last one seen; on a change it stores the new id and sets
     * sUserIdChanged, which nothing here resets. Example: lastUserId "" and login id "42" sets the
     * flag, so getKey("badge") gives "42_badge".
     */
    public static String getUserId() {
        String nowUserId = LoginManager.getInstance().getUserId();
        if(!TextUtils.equals(nowUserId, lastUserId)) {
            lastUserId = nowUserId;
            sUserIdChanged = true;
        }
        return lastUserId;
    }
}
