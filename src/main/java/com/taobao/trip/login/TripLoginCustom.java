/*
 * Static hooks for login outcomes. Success, failure, cancel and logout each send a local
 * broadcast, with the matching LoginConstants action, through the application context. The success
 * broadcast carries the nick and login token as extras. On success, the cookies are copied into
 * preferences and a user-info request is sent with the cached location. The retry counter that
 * TripUserLoginFragment raises is reset, and the fusion cache is cleared if it was initialized.
 */
package com.taobao.trip.login;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.login4android.Login;
import com.taobao.login4android.session.SessionManager;
import com.taobao.login4android.session.cookies.LoginCookie;
import com.taobao.trip.login.net.SendUserInfoNet;

import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.mtop.cache.ZenvelixCache;
import mivevan.android.fusion.mtop.cache.InitZenvelixCacheWork;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class TripLoginCustom {

    private static final String       TAG      = TripLoginCustom.class.getSimpleName();

    public static void sendBroadcastForLogout()
    {
        sendBroadcast(LoginConstants.LOGOUT_ACTION);
    }

    private static void sendBroadcastForLogin()
    {
        Intent intent = new Intent();
        intent.setAction(LoginConstants.LOGIN_ACTION);
        intent.putExtra("userNick",Login.getNick());
        intent.putExtra("token",Login.getLoginToken());
        LocalBroadcastManager.getInstance(LoginContext.getApplicationContext()).sendBroadcast(intent);
    }

    private static void sendBroadcast(String intentAction)
    {
        Intent intent = new Intent();
        intent.setAction(intentAction);
        LocalBroadcastManager.getInstance(LoginContext.getApplicationContext()).sendBroadcast(intent);
    }

    //登陆成功的时候，要做的一些动作
    public static void handleLoginSucess(){
        sendBroadcastForLogin();

        //cookie 写入
        saveCookie();

        //上传地理位置
        sendLoginSuccessMtop();

        //清除登录次数
        clearLoginCount();

        // The cache is cleared only after its initialization has run, so a cache that was never
        // set up is left alone.
        if (InitZenvelixCacheWork.initialized) {
            ZenvelixCache.getInstance().clearCache();
        }
    }

    /**
     * commit writes synchronously, so retry_count is 0 in storage before this returns.
     */
    private static void clearLoginCount() {
        LoginContext.getApplicationContext().getSharedPreferences("login",
                Context.MODE_PRIVATE).edit().putInt("retry_count", 0).commit();
        UniApi.getLogger().i(TAG, "clear retry count");
    }

    public static void handleLoginFailed()
    {
        sendBroadcast(LoginConstants.LOGIN_FAILED_ACTION);
    }

    public static void handleLoginCanceled(){
        sendBroadcast(LoginConstants.LOGIN_CANCELED_ACTION);
    }

    /**
     * Each cookie is stored in its toString form under COOKIES. A null list returns early and
     * leaves earlier saved cookies in place; any error is only logged.
     */
    private static  void saveCookie()
    {
        try {
            List<LoginCookie> tmpCookies = SessionManager.getInstance(LoginContext.getApplicationContext()).getCookies();
            if (tmpCookies == null) {
                return;
            }
            List<String> cookies = new ArrayList<String>();
            for (int i = 0; i < tmpCookies.size(); i++) {
                cookies.add(tmpCookies.get(i).toString());
            }
            String[] cookieArray = cookies.toArray(new String[cookies.size()]);
            Preferences.getInstance(LoginContext.getApplicationContext()).saveStringArray("COOKIES", cookieArray);
        } catch (Throwable t) {
            UniApi.getLogger().e(TAG, t.toString());
        }
    }

    /**
     * Callback for the outcome of binding and unbinding a user; each method receives a success
     * flag.
     */
    public interface onBindAgooUserListener {
        public void onUnBindUser(boolean success);

        public void onBindUser(boolean success);
    }

    /**
     * The location may be null when none is cached. The converter returns the response data for a
     * Response and null for anything else.
     */
    private static void sendLoginSuccessMtop()
    {
        SendUserInfoNet.Request request = new SendUserInfoNet.Request();

        String location = LocationGeter.getLocationString();

        request.setLocation(location);
        MTopNetTaskMessage<SendUserInfoNet.Request> msg = new MTopNetTaskMessage<SendUserInfoNet.Request>(request,SendUserInfoNet.Response.class) {
            private static final long serialVersionUID = 1L;

            @Override
            public Object convertToNeedObject(Object jsonResult) {
                if (jsonResult instanceof SendUserInfoNet.Response) {
                    SendUserInfoNet.Response response = (SendUserInfoNet.Response) jsonResult;
                    return response.getData();
                }
                return null;
            }
        };
        FusionBus.getInstance(null).dispatch(msg);
    }

}
