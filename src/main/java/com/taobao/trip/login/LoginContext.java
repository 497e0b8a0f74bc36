/*
 * Gives login code the application instance held by StaticContext.
 */
package com.taobao.trip.login;

import android.app.Application;

import mivevan.android.context.StaticContext;

public class LoginContext {

    public static Application getApplicationContext() {
        return StaticContext.getApplication();
    }
}
