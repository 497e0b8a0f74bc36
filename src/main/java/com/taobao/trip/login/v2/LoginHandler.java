/*
 * Process-wide singleton over the Login SDK. The first getInstance call builds it. Construction
 * marks a new session in preferences and maps the app environment to the login and RPSDK
 * environments. It initialises Login and LoginStatus, installs the custom login fragment and
 * registers a broadcast receiver. Login outcomes arrive through that receiver, which resets the
 * static flags, calls TripLoginCustom hooks, notifies registered LoginListeners and records
 * tracking events. login stores A/B strategy info from extras, and the receiver reports it once
 * with the outcome. Most other methods delegate straight to Login.
 */
package com.taobao.trip.login.v2;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.security.rp.RPSDK;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.logindemowithautologin.NTaobaoAppProvider;
import com.taobao.trip.common.util.LoginUtils;
import com.taobao.trip.login.LoginConstants;
import com.taobao.trip.login.LoginContext;
import com.taobao.trip.login.TripLoginCustom;
import com.taobao.trip.login.TripUserLoginFragment;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.environment.EnvConstant;
import mivevan.android.login.LoginListener;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class LoginHandler {
    public static final String TAG = "LoginHandler";
    /**
     * Used only as the monitor in getInstance.
     */
    private static final String LOGIN_VERSION = "v3";
    /**
     * volatile lets the unsynchronized first check in getInstance see a fully built instance.
     */
    private static volatile LoginHandler sLoginHelper = null;
    private Context mContext;
    /**
     * JSON text taken from the last login extras. It is reported and then cleared by
     * loginABTestTrackCommit, and it may be null when the extras lack the key.
     */
    private String mLoginStrategyInfo = "";
    /**
     * Every broadcast case in the receiver sets this to true, and nothing in this class sets it to
     * false.
     */
    public static boolean isFirstLogin = true;
    /**
     * Starts false and is reset to false on logout; this class never sets it to true.
     */
    public static boolean isUserAgree = false;
    /**
     * Decides whether a failed login raises the AppMonitor failure alarm. Cancel and reset-status
     * broadcasts clear it.
     */
    public static boolean isUserClick = false;// 是否为用户点击发起的登录
    /**
     * Being a HashSet, adding the same listener twice has no effect. The set is not synchronized.
     */
    private final HashSet<LoginListener> loginListenerSet = new HashSet<>();

    private LoginHandler() {
        UniApi.getLogger().d(TAG, "Enter LoginHandler()");
        // mContext must be set before injectSharePreference, which reads it.
        mContext = LoginContext.getApplicationContext();
        injectSharePreference();
        // 初始化当前环境
        EnvConstant env = UniApi.getEnvironment().getEnvConstant();
        // 根据自身工程设置不同的环境变量
        LoginEnvType loginEnvType = LoginEnvType.ONLINE;
        // DAILY and DAILY2 map to DEV, and PRECAST maps to PRE. Every other environment maps to
        // ONLINE. RPSDK is initialised for the matching environment in each branch.
        if (env == EnvConstant.DAILY || env == EnvConstant.DAILY2) {
            loginEnvType = LoginEnvType.DEV;
            RPSDK.initialize(RPSDK.RPSDKEnv.RPSDKEnv_DAILY, mContext);
            UniApi.getLogger().d(TAG, "login are in daily");
        } else if (env == EnvConstant.PRECAST) {
            loginEnvType = LoginEnvType.PRE;
            RPSDK.initialize(RPSDK.RPSDKEnv.RPSDKEnv_PRE, mContext);
            UniApi.getLogger().d(TAG, "login are in precast");
        } else {
            RPSDK.initialize(RPSDK.RPSDKEnv.RPSDKEnv_ONLINE, mContext);
            UniApi.getLogger().d(TAG, "login are in release");
        }
        Login.init(mContext, UniApi.getEnvironment().getTtid(), VersionUtils.getVersionName(mContext), loginEnvType,
                new NTaobaoAppProvider());
        LoginStatus.init(mContext);

        // Existing appearance extensions are kept. A new one is created only when none exist, so
        // the line below always has a non-null target.
        if (AliUserLogin.mAppreanceExtentions == null) {
            LoginApprearanceExtensions mExtension = new LoginApprearanceExtensions();
            mExtension.setNeedHelp(true);
            AliUserLogin.setLoginAppreanceExtions(mExtension);
        }

        AliUserLogin.mAppreanceExtentions.setFullyCustomizeLoginFragment(TripUserLoginFragment.class);

        //注册登陆完成的广播处理回调
        LoginBroadcastHelper.registerLoginReceiver(mContext, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }

                // Enum valueOf throws IllegalArgumentException for an action name it does not
                // know, so such an intent ends the call with that exception.
                LoginAction action = LoginAction.valueOf(intent.getAction());
                if (action == null) {
                    return;
                }
                // Capacity 1, since each branch puts only the "status" key.
                Map<String, String> behaviorProperties = new HashMap<String, String>(1);

                switch (action) {
                    // Order on success: the app hook runs, then listeners, then the success alarm,
                    // then status tracking, and finally the A/B result with loginResult "1".
                    case NOTIFY_LOGIN_SUCCESS: {
                        isFirstLogin = true;
                        UniApi.getLogger().d(TAG, "login success");
                        TripLoginCustom.handleLoginSucess();
                        notifyLoginIn();
                        AppMonitor.Alarm.commitSuccess("error_code", "login");
                        UniApi.getLogger().d(TAG, "login success count");
                        behaviorProperties.put("status", "success");
                        UniApi.getUserTracker().trackCustomEvent(TAG, "trip_login_status", behaviorProperties);
                        loginABTestTrackCommit(true);
                    }
                    break;

                    // Cancel notifies no listeners, but it does report the A/B result as a failure
                    // ("0").
                    case NOTIFY_LOGIN_CANCEL: {
                        isFirstLogin = true;
                        UniApi.getLogger().i(TAG, "login cancel");
                        isUserClick = false;
                        TripLoginCustom.handleLoginCanceled();
                        behaviorProperties.put("status", "cancel");
                        UniApi.getUserTracker().trackCustomEvent(TAG, "trip_login_status", behaviorProperties);
                        loginABTestTrackCommit(false);
                    }
                    break;

                    case NOTIFY_LOGIN_FAILED: {
                        isFirstLogin = true;
                        UniApi.getLogger().w(TAG, "login failed");
                        if (isUserClick) {
                            String loginFailReason = intent.getStringExtra("loginFailReason");
                            // A missing or empty loginFailReason is sent as "".
                            AppMonitor.Alarm.commitFail("error_code", "login", "login_failed",
                                    TextUtils.isEmpty(loginFailReason) ? "" : loginFailReason);
                            UniApi.getLogger().d(TAG, "login failed count");
                        }
                        TripLoginCustom.handleLoginFailed();
                        notifyLoginError();   // 注册登录失败通知
                        behaviorProperties.put("status", "fail");
                        UniApi.getUserTracker().trackCustomEvent(TAG, "trip_login_status", behaviorProperties);
                        loginABTestTrackCommit(false);
                    }
                    break;

                    // Logout clears the agreement flag and notifies listeners, but sends no A/B
                    // report.
                    case NOTIFY_LOGOUT: {
                        isFirstLogin = true;
                        isUserAgree =false;
                        UniApi.getLogger().d(TAG, "login logout");
                        behaviorProperties.put("status", "logout");
                        UniApi.getUserTracker().trackCustomEvent(TAG, "trip_login_status", behaviorProperties);
                        TripLoginCustom.sendBroadcastForLogout();
                        notifyLoginOut();
                    }
                    break;
                    // Only the flags are reset here. No listener or tracking call is made.
                    case NOTIFY_RESET_STATUS: {
                        isFirstLogin = true;
                        UniApi.getLogger().d(TAG, "login reset status");
                        isUserClick = false;
                    }
                    break;
                }
            }
        });
        UniApi.getLogger().d(TAG, "Exit LoginHandler()");
    }

    /**
     * Double-checked locking. Only the first caller runs the constructor, which performs all SDK
     * initialisation and receiver registration.
     */
    public static LoginHandler getInstance() {
        UniApi.getLogger().d(TAG, "Enter LoginHandler getInstance");
        if (null == sLoginHelper) {
            synchronized (LOGIN_VERSION) {
                if (null == sLoginHelper) {
                    sLoginHelper = new LoginHandler();
                }
            }
        }
        UniApi.getLogger().d(TAG, "Exit LoginHandler getInstance");
        return sLoginHelper;
    }

    /**
     * Writes newSession = true to the "userinfo" preferences. commit writes synchronously, so the
     * value is stored before construction continues.
     */
    private void injectSharePreference() {
        SharedPreferences userCenterSharedPreferences = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userCenterSharedPreferences.edit();
        editor.putBoolean("newSession", true);
        editor.commit();
    }

    /**
     * Copies every top-level key of the strategy JSON as a string and adds loginResult. For
     * example, {"group":"B"} after a success is tracked as {group=B, loginResult=1}.
     */
    private void loginABTestTrackCommit(boolean loginResult) {
        if (!TextUtils.isEmpty(mLoginStrategyInfo)) {
            try {
                // If parsing throws, the clearing line below is never reached, so the same
                // strategy text is tried again on the next outcome.
                com.alibaba.fastjson.JSONObject strategyJson = JSON.parseObject(mLoginStrategyInfo);
                Map<String, String> strategyMap = new HashMap<String, String>();
                if (null != strategyJson) {
                    for (String key : strategyJson.keySet()) {
                        strategyMap.put(key, strategyJson.getString(key));
                    }
                }
                strategyMap.put("loginResult", loginResult ? "1" : "0");
                mLoginStrategyInfo = ""; // login success, cancel or failure calls this method, so clear the data
                UniApi.getUserTracker().trackCustomEvent(TAG, "LoginABTestResult", strategyMap);
            } catch (Exception exception) {
                UniApi.getLogger().d(TAG, "loginABTestTrackCommit Exception");
            }
        }
    }

    public void login(boolean showUI, Bundle extras, int requestCode) {
        UniApi.getLogger().d(TAG, "start login,showUI:" + showUI + "," + "requestCode:" + requestCode);
        Map<String, String> behaviorProperties = new HashMap<String, String>(2);
        behaviorProperties.put("status", "trylogin");
        behaviorProperties.put("showUI", String.valueOf(showUI));
        UniApi.getUserTracker().trackCustomEvent(TAG, "trip_login_status", behaviorProperties);

        // Both static requestCode fields are overwritten on every call, so only the most recent
        // request's code is kept.
        LoginConstants.requestCode = requestCode;
        LoginUtils.requestCode = requestCode;
        if (null != extras) {
            // Bundle.getString returns null when the key is absent, and TextUtils.isEmpty in
            // loginABTestTrackCommit treats null as empty.
            mLoginStrategyInfo = extras.getString("zenvelixLoginStrategyInfo");
        } else {
            mLoginStrategyInfo = "";
        }
        Login.login(showUI, extras);
    }

    public void logout() {
        Login.logout();
    }

    /**
     * Always returns an empty string.
     */
    @Deprecated
    public String getSsoToken() {
        return "";
    }

    public boolean hasLogin() {
        return Login.checkSessionValid();
    }

    public void navByScene(Context context, String taobaoSmsUrl) {
        Login.navByScene(context, taobaoSmsUrl);
    }

    /**
     * Returns true unless both the device and the app's targetSdkVersion are 23 or higher and the
     * permission is denied. If the package lookup throws, targetSdkVersion stays 0 and the result
     * is true.
     */
    @TargetApi(23)
    private boolean selfPermissionGranted(String permission) {
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = DataProviderFactory.getApplicationContext().getPackageManager().getPackageInfo(
                    DataProviderFactory.getApplicationContext().getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (Exception e) {
        }
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 23 && targetSdkVersion >= 23) {
            result = (PackageManager.PERMISSION_GRANTED == DataProviderFactory.getApplicationContext().checkSelfPermission(permission));
        }
        return result;
    }

    /**
     * 添加监听器
     */
    public void addListener(LoginListener listener) {
        loginListenerSet.add(listener);
    }

    /**
     * 移除监听器
     */
    public void removeListener(LoginListener listener) {
        loginListenerSet.remove(listener);
    }

    /**
     * 通知退出
     */
    private void notifyLoginOut() {
        // Listeners are called while the set is being iterated, so a listener must not add or
        // remove listeners from inside its callback.
        for (LoginListener onLoginListener : loginListenerSet) {
            onLoginListener.onLogout();
        }
    }

    /**
     * 通知登录成功
     */
    private void notifyLoginIn() {
        for (LoginListener onLoginListener : loginListenerSet) {
            onLoginListener.onLogin();
        }
    }

    /**
     * 通知登录失败
     */
    private void notifyLoginError() {
        for (LoginListener onLoginListener : loginListenerSet) {
            // Listeners always receive the fixed string "failed"; the broadcast's failure reason
            // is not passed on.
            onLoginListener.onError("failed");
        }
    }

    /**
     * 在线登录环境获取会员昵称
     */
    public String getNick() {
        return Login.getNick();
    }

    /**
     * 在线登录环境获取头像链接地址
     */
    public String getHeadPicLink() {
        return Login.getHeadPicLink();
    }

    /**
     * 在线登录环境获取手机号码
     */
    public String getLoginPhone() {
        return Login.getLoginPhone();
    }

    /**
     * 获取登录 token
     */
    public String getLoginToken() {
        return Login.getLoginToken();
    }

    /**
     * 获取一次性 token
     */
    public String getOneTimeToken() {
        return Login.getOneTimeToken();
    }

    /**
     * 获取用户id
     */
    public String getUserId() {
        return Login.getUserId();
    }

    /**
     * Returned exactly as Login reports it.
     */
    public String getOldUserId() {
        return Login.getOldUserId();
    }

    public String getOldEncryptedUserId() {
        return Login.getOldEncryptedUserId();
    }

    /**
     * 会员的SESSION
     */
    public String getSid() {
        return Login.getSid();
    }

    /**
     * 获取子账号 sid
     */
    public String getSubSid() {
        return Login.getSubSid();
    }

    /**
     * Returned exactly as Login reports it.
     */
    public String getEcode() {
        return Login.getEcode();
    }

    /**
     * 淘宝的昵称
     */
    public String getDisplayNick() {
        return Login.getDisplayNick();
    }

    /**
     * 获取登录邮箱
     */
    public String getEmail() {
        return Login.getEmail();
    }

    /**
     * Returned exactly as Login reports it.
     */
    public long getHavanaSsoTokenExpiredTime() {
        return Login.getHavanaSsoTokenExpiredTime();
    }

    public String getLoginTime() {
        // Returns "0" when Login.session is null. Otherwise it returns the session's login time
        // converted to a string.
        return (null != Login.session ? (Login.session.getLoginTime() + "") : "0");
    }
}
