// Stand-in for the sign-in SDK's com.taobao.login4android.config.LoginSwitch: the SDK's remote
// switches. No switch server is reached, so each key has the caller's default.
package com.taobao.login4android.config;

public class LoginSwitch {

    public static String getConfig(String key, String defaultValue) {
        return defaultValue;
    }
}
