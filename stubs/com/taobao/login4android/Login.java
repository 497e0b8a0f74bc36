// Stand-in for the sign-in SDK's com.taobao.login4android.Login. The sign-in service is not rebuilt:
// no account server is reached. Nobody is signed in until a run signs in through the login page
// (UserLoginActivity: its form's account becomes the session's nick); a login without the page, or
// with a token, fails as it would without a session. Each outcome goes out as a LoginAction broadcast.
package com.taobao.login4android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.session.SessionManager;
import com.taobao.logindemowithautologin.NTaobaoAppProvider;

import java.util.UUID;

public class Login {
    public static SessionManager session;

    private static Context context;
    private static String ttid;
    private static String appVersion;
    private static LoginEnvType envType;

    public static void init(Context ctx, String ttid, String appVersion, LoginEnvType envType, NTaobaoAppProvider provider) {
        context = ctx.getApplicationContext();
        Login.ttid = ttid;
        Login.appVersion = appVersion;
        Login.envType = envType;
        DataProviderFactory.setApplicationContext(context);
        session = SessionManager.getInstance(context);
    }

    public static void login(boolean showUI, Bundle extras) {
        if (context == null) {
            return;
        }
        if (checkSessionValid()) {
            LoginBroadcastHelper.send(context, LoginAction.NOTIFY_LOGIN_SUCCESS, null);
        } else if (showUI && (extras == null || !extras.getBoolean("isSilent"))) {
            openLoginPage(context, extras);
        } else {
            LoginBroadcastHelper.send(context, LoginAction.NOTIFY_LOGIN_FAILED, "no session");
        }
    }

    public static void navByScene(Context ctx, String url) {
        openLoginPage(ctx, null);
    }

    private static void openLoginPage(Context ctx, Bundle extras) {
        LoginStatus.setLogining(true);
        Intent intent = new Intent(ctx, UserLoginActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /** The login page's form was sent: the account signs in. */
    public static void signIn(String account) {
        String userId = String.valueOf(Math.abs((long) account.hashCode()));
        session.signIn(account, userId, UUID.randomUUID().toString(), UUID.randomUUID().toString());
        LoginStatus.setLogining(false);
        LoginBroadcastHelper.send(context, LoginAction.NOTIFY_LOGIN_SUCCESS, null);
    }

    /** The login page was left without signing in. */
    public static void cancel() {
        LoginStatus.setLogining(false);
        LoginBroadcastHelper.send(context, LoginAction.NOTIFY_LOGIN_CANCEL, null);
    }

    public static void logout() {
        if (session != null) {
            session.clear();
        }
        if (context != null) {
            LoginBroadcastHelper.send(context, LoginAction.NOTIFY_LOGOUT, null);
        }
    }

    public static boolean checkSessionValid() {
        return session != null && session.checkSessionValid();
    }

    /** No login or logout page is served here, so no URL is one. */
    public static boolean isLoginUrl(String url) {
        return false;
    }

    public static boolean isLogoutUrl(String url) {
        return false;
    }

    public static String getNick() {
        return session != null ? session.getNick() : null;
    }

    public static String getDisplayNick() {
        return getNick();
    }

    public static String getUserId() {
        return session != null ? session.getUserId() : null;
    }

    public static String getOldUserId() {
        return getUserId();
    }

    public static String getOldEncryptedUserId() {
        return getUserId();
    }

    public static String getSid() {
        return session != null ? session.getSid() : null;
    }

    public static String getSubSid() {
        return null;
    }

    public static String getLoginToken() {
        return session != null ? session.getLoginToken() : null;
    }

    public static String getOneTimeToken() {
        return null;
    }

    public static String getEcode() {
        return null;
    }

    public static String getHeadPicLink() {
        return null;
    }

    public static String getLoginPhone() {
        return null;
    }

    public static String getEmail() {
        return null;
    }

    public static long getHavanaSsoTokenExpiredTime() {
        return 0;
    }
}
