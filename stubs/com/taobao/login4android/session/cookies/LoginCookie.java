// Stand-in for the sign-in SDK's com.taobao.login4android.session.cookies.LoginCookie: a cookie of the
// signed-in session.
package com.taobao.login4android.session.cookies;

public class LoginCookie {
    public final String name;
    public final String value;

    public LoginCookie(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
