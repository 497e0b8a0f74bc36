// Stand-in for the sign-in SDK's com.taobao.login4android.constants.LoginEnvType: the server
// environment the SDK signs in against.
package com.taobao.login4android.constants;

public enum LoginEnvType {
    ONLINE,
    PRE,
    DEV
}
