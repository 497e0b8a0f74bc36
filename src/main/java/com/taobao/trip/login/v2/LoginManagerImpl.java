/*
 * Implements the app's LoginManager service, mostly by forwarding account queries, listener
 * registration and login actions to a LoginHandler fetched once at construction. A few identifiers
 * come straight from the AlipayInfo and AppInfo singletons, and the URL checks go to
 * login4android's Login. Building the instance first installs login-page appearance settings
 * globally. initLaxin starts the member SDK for the current build environment, asks it for a login
 * token and, when one arrives, starts a silent login. Each reported outcome goes through record as
 * a custom tracking event on a background executor.
 */
package com.taobao.trip.login.v2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.config.ConfigManager;
import com.ali.user.open.core.config.Environment;
import com.ali.user.open.laxin.LaxinManager;
import com.ali.user.open.ucc.UccCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.login.LoginManager;
import com.taobao.trip.login.TripLoginApprearanceExtensions;
import com.taobao.trip.login.TripUserLoginFragment;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.login.Login;
import mivevan.android.login.LoginListener;
import mivevan.android.login.Scene;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

@AutoService(LoginManager.class)
@Singleton
public class LoginManagerImpl implements LoginManager {

    /**
     * Set once in the constructor and never replaced; every overridden query and action except the
     * URL checks goes through it.
     */
    private final LoginHandler mLoginHandler;
    private static final String TAG = "LoginServiceImpl";

    public static final String LOGIN_SERVICE_NAME = "loginService";

    public LoginManagerImpl() {

        // 配置登录物料
        TripLoginApprearanceExtensions tripLoginApprearanceExtensions = new TripLoginApprearanceExtensions();
        // AliUserLogin keeps these extensions statically, so they affect any login page shown
        // afterwards, not only pages started from this instance; the fully customised fragment
        // class replaces the default login UI with TripUserLoginFragment.
        tripLoginApprearanceExtensions.setNeedHelp(true);
        tripLoginApprearanceExtensions.setFullyCustomizeLoginFragment(TripUserLoginFragment.class);
        AliUserLogin.setLoginAppreanceExtions(tripLoginApprearanceExtensions);

        mLoginHandler = LoginHandler.getInstance();
    }

    /**
     * Maps the app's build environment onto the member SDK's: DAILY and DAILY2 give TEST, PRECAST
     * gives PRE, and any other constant gives ONLINE.
     */
    private Environment getEnvironment() {
        try {
            switch (UniApi.getEnvironment().getEnvConstant()) {
                case DAILY:
                case DAILY2:
                    return Environment.TEST;
                case PRECAST:
                    return Environment.PRE;
                default:
                    return Environment.ONLINE;
            }
        } catch (Throwable e) {
            // If reading the environment throws, the error is only logged and the method falls
            // back to ONLINE.
            UniApi.getLogger().logThrowable(TAG, e);
        }

        return Environment.ONLINE;
    }
    
    @Override
    public void addListener(LoginListener loginListener) {
        mLoginHandler.addListener(loginListener);
    }
    
    public String getApdid() {
        return AlipayInfo.getInstance().getApdid();
    }
    
    @Override
    public String getDisplayNick() {
        return mLoginHandler.getDisplayNick();
    }

    public String getEmail() {
        return mLoginHandler.getEmail();
    }

    public long getHavanaSsoTokenExpiredTime() {
        return mLoginHandler.getHavanaSsoTokenExpiredTime();
    }

    @Override
    public String getHeadPicLink() {
        return mLoginHandler.getHeadPicLink();
    }

    public String getLoginPhone() {
        return mLoginHandler.getLoginPhone();
    }

    public String getLoginTime() {
        return mLoginHandler.getLoginTime();
    }

    @Override
    public String getLoginToken() {
        return mLoginHandler.getLoginToken();
    }

    public String getOldEncryptedUserId() {
        return mLoginHandler.getOldEncryptedUserId();
    }

    @Override
    public String getOldUserId() {
        return mLoginHandler.getOldUserId();
    }

    public String getOneTimeToken() {
        return mLoginHandler.getOneTimeToken();
    }

    @Override
    public String getSid() {
        return mLoginHandler.getSid();
    }

    public String getSsoToken() {
        // Logs at error level on every call, then still returns the handler's token.
        UniApi.getLogger().e(TAG, "someone use method getSsoToken,and it is deprecated");
        return mLoginHandler.getSsoToken();
    }

    public String getSubSid() {
        return mLoginHandler.getSubSid();
    }

    public String getUmidToken() {
        return AppInfo.getInstance().getUmidToken();
    }

    @Override
    public String getUserEcode() {
        return mLoginHandler.getEcode();
    }

    @Override
    public String getUserId() {
        return mLoginHandler.getUserId();
    }

    @Override
    public String getUserNick() {
        return mLoginHandler.getNick();
    }

    @Override
    public boolean hasLogin() {
        return mLoginHandler.hasLogin();
    }

    /**
     * Runs asynchronously. init reports through InitResultCallback, and only its success path
     * calls applyLaxinInfo. That call's success path may log in silently, so record can be called
     * from several callbacks with different reasons.
     */
    public void initLaxin() {
        try {
            // The environment is set before init so the SDK starts against servers matching this
            // build.
            AliMemberSDK.setEnvironment(getEnvironment());
            ConfigManager.setAppKeyIndex(0, 2);
            AliMemberSDK.init(StaticContext.getContext(), "taobao", (new InitResultCallback() {
                @Override
                public void onSuccess() {
                    UniApi.getLogger().d(TAG, "AliMemberSDK.init onSuccess");
                    // Empty strings are passed for both string arguments; the result arrives in
                    // the UccCallback below.
                    LaxinManager.getInstance().applyLaxinInfo(StaticContext.getContext(), "", "", new UccCallback() {
                        @Override
                        public void onFail(String code, int sign, String msg) {
                            UniApi.getLogger().d(TAG, "LaxinManager.applyLaxinInfo onFail" + code + "_" + sign + "_" + msg);
                            record(false, "failed" + code + "_" + msg);
                        }

                        @Override
                        public void onSuccess(String msg, Map map) {
                            UniApi.getLogger().d(TAG, "LaxinManager.applyLaxinInfo onSuccess");
                            // If the map is null, "data" is empty or the parsed "loginToken" is
                            // empty, no login is started and no event is recorded.
                            if (map != null) {
                                try {
                                    String laxinData = (String) map.get("data");
                                    if (!TextUtils.isEmpty(laxinData)) {
                                        // A malformed JSON string or a non-string value for either
                                        // key throws here, which the catch below turns into a
                                        // failure record.
                                        JSONObject jsonObject = JSON.parseObject(laxinData);
                                        String ucc_token = (String) jsonObject.get("loginToken");
                                        if (!TextUtils.isEmpty(ucc_token)) {
                                            Bundle bundle = new Bundle();
                                            // The bundle asks for a silent login using the
                                            // received token as "unifySsoToken", and false is
                                            // passed as the login flag.
                                            bundle.putBoolean("isSilent", true);
                                            bundle.putString("unifySsoToken", ucc_token);
                                            com.taobao.login4android.Login.login(false, bundle);
                                            // Success is recorded as soon as the login call
                                            // returns, not when the login itself completes.
                                            record(true, "success");

                                        }
                                    }
                                } catch (Throwable e) {
                                    UniApi.getLogger().logThrowable(TAG, e);
                                    record(false, "Throwable error");
                                }
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int code, String msg) {
                    UniApi.getLogger().d(TAG, "AliMemberSDK.init onFailure" + code + " msg:" + msg);
                    record(false, "init onFailure " + code);
                }
            }));
        } catch (
                Throwable e) {
            // Only exceptions thrown while setting up or calling init land here; they are logged
            // but not recorded.
            UniApi.getLogger().logThrowable(TAG, e);
        }

    }

    /**
     * Builds the event map inside the executor task so tracking never blocks the callback thread.
     * For example, record(false, "init onFailure 5") sends reason "init onFailure 5" and success
     * "false", tagged with TAG.
     */
    public static void record(final boolean isSuccess, final String msg) {
        GlobalExecutorService.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("ucc_auto_login", "true");
                map.put("reason", msg);
                map.put("success", String.valueOf(isSuccess));
                UniApi.getUserTracker().trackCustomEvent(TAG, "zenvelix_auto_login", map);
            }
        });
    }

    @Override
    public boolean isLoginUrl(String url) {
        return com.taobao.login4android.Login.isLoginUrl(url);
    }

    @Override
    public boolean isLogoutUrl(String url) {
        return com.taobao.login4android.Login.isLogoutUrl(url);
    }
    
    @Override
    public void login(boolean flag) {
        this.login(flag, null, -1);
    }

    @Override
    public void login(boolean flag, Bundle bundle) {
        this.login(flag, bundle, -1);
    }
    
    /**
     * The shorter overloads delegate here with a null bundle and -1 as the activity flag.
     */
    @Override
    public void login(boolean flag, Bundle bundle, int nativieActivityFlag) {
        // The static flag is cleared before each login request reaches the handler.
        LoginHandler.isUserAgree = false;
        mLoginHandler.login(flag, bundle, nativieActivityFlag);
    }

    @Override
    public void logout() {
        mLoginHandler.logout();
    }

    /**
     * scene.toString() is used both for the log and as the key passed to the handler, so a null
     * scene throws before navigation.
     */
    public void navByScene(Context context, Scene scene) {
        UniApi.getLogger().d(TAG, "navByScene:" + scene.toString());
        mLoginHandler.navByScene(context, scene.toString());
    }

    @Override
    public void removeListener(LoginListener loginListener) {
        mLoginHandler.removeListener(loginListener);
    }
}
