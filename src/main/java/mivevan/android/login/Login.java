package mivevan.android.login;

import android.content.Context;
import android.os.Bundle;

/**
 * 登录对外统一服务.
 */
public interface Login {

    /**
     * Listeners added here receive onLogin, onLogout and onError. Pair each add with a
     * removeListener call once the owner no longer needs login events.
     */
    void addListener(LoginListener l);

    /**
     * Pass the same instance that was given to addListener.
     */
    void removeListener(LoginListener l);

    /**
     * 检测当前是否已处于登录状态
     * @return true为已登录、false为未登录
     */
    boolean hasLogin();

    /**
     * 启动登录操作
     * @param isBackToPreActivity 完成登录后是否返回到当次调用所在Activity
     */
    void login(boolean isBackToPreActivity);

    /**
     * 启动登录操作
     * @param isBackToPreActivity 完成登录后是否返回到当次调用所在Activity
     * @param data 登录时携带的数据
     */
    void login(boolean isBackToPreActivity, Bundle data);

    /**
     * 启动登录操作
     * @param isBackToPreActivity 完成登录后是否返回到当次调用所在Activity
     * @param data 登录时携带的数据
     * @param requestCode Activity启动请求code
     */
    void login(boolean isBackToPreActivity, Bundle data, int requestCode);

    /**
     * 启动登出操作
     */
    void logout();

    /**
     * 获取登录token
     */
    String getLoginToken();

    /**
     * 判断是否用户登出的URL
     * @param url 被判断的URL
     * @return 当返回为true时，表示是用户退出的URL
     */
    boolean isLogoutUrl(String url);

    /**
     * 判断是否用户登录的URL
     * @param url 被判断的URL
     * @return 当返回为true时，表示是用户登录的URL
     */
    boolean isLoginUrl(String url);

    /**
     * 获取用户昵称
     */
    String getUserNick();

    /**
     * 获取用于展示的用户昵称
     */
    String getDisplayNick();

    /**
     * 获取用户id
     */
    String getUserId();

    /**
     * 获取用户的sid
     */
    String getSid();

    /**
     * 获取用户ecode
     * @return 加密标识
     */
    String getUserEcode();

    /**
     * 获取用户头像链接
     * @return 头像链接
     */
    String getHeadPicLink();

    /**
     * 获取旧的用户id
     */
    String getOldUserId();

    String getApdid();

    void navByScene(Context context, Scene scene);
}
