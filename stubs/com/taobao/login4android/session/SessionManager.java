// Stand-in for the sign-in SDK's com.taobao.login4android.session.SessionManager: the signed-in
// session (nick, user id, sid, tokens, login time, cookies), kept in the app's preferences so that it
// outlives the process as a real session does. Empty until a sign-in (Login) fills it.
package com.taobao.login4android.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.login4android.session.cookies.LoginCookie;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private static SessionManager instance;

    private final SharedPreferences prefs;

    private SessionManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("login_session", Context.MODE_PRIVATE);
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    public boolean checkSessionValid() {
        return !TextUtils.isEmpty(getSid());
    }

    String get(String key) {
        return prefs.getString(key, null);
    }

    public void signIn(String nick, String userId, String sid, String token) {
        prefs.edit().putString("nick", nick).putString("userId", userId).putString("sid", sid)
                .putString("token", token).putLong("loginTime", System.currentTimeMillis()).commit();
    }

    public void clear() {
        prefs.edit().clear().commit();
    }

    public String getNick() {
        return get("nick");
    }

    public String getUserId() {
        return get("userId");
    }

    public String getSid() {
        return get("sid");
    }

    public String getLoginToken() {
        return get("token");
    }

    public long getLoginTime() {
        return prefs.getLong("loginTime", 0);
    }

    public List<LoginCookie> getCookies() {
        List<LoginCookie> cookies = new ArrayList<>();
        if (checkSessionValid()) {
            cookies.add(new LoginCookie("unb", getUserId()));
            cookies.add(new LoginCookie("sid", getSid()));
        }
        return cookies;
    }
}
