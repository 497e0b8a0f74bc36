/*
 * Drives login for one web view. An intercepted URL starts a login unless one is already running,
 * and the redirect target is read from that URL's query. The outcome reported to the listener then
 * decides whether the web view loads the redirect or goes back. Session cookies are cleared before
 * each login and on logout, subject to a config switch. registerListener must be called for
 * outcomes to reach doLoginFragmentCallback, and unregisterListener removes the listener again.
 */
package mivevan.android.unicorn.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.login.Login;
import mivevan.android.login.LoginListener;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.webview.TripWebview;

public class LoginHelper {
    private TripWebview webview;
    private Context context;
    private Login loginService;
    /**
     * Written by parseRedirectParam, and used or dropped by doLoginFragmentCallback. Null means no
     * redirect is pending.
     */
    private volatile String redirectUrl;
    /**
     * Set on an intercept and cleared when that login succeeds, fails or is cancelled, so
     * intercepts while it runs neither reparse the redirect nor start another login.
     */
    private boolean loginInProgress=false;

    public LoginHelper(TripWebview webview) {
        this.webview = webview;
        this.context = webview.getContext();
        // loginService may be null; each use below checks it, and login shows a toast instead.
        this.loginService = UniApi.getLogin();
    }

    public void release() {
    }

    /**
     * Always returns true, including while a login is already running. In that case the new URL is
     * ignored, so the redirect of the first intercept is the one used.
     */
    public boolean openLoginByIntercept(String url) {
        if (!loginInProgress) {
            loginInProgress = true;
            parseRedirectParam(url);
            login();
        }
        LogHelper.debug("OpenLoginByIntercept", "Cookie: " + CookieManager.getInstance().getCookie(url));
        return true;
    }

    public void cleanCookies() {
        try {
            // Defaults to true, so cookies are cleared unless the config turns this off.
            boolean cleanCookie = H5Utils.getBooleanConfig("login_clean_cookies", true);
            if (!cleanCookie) {
                return;
            }
            // removeSessionCookies runs asynchronously and reports through the callback, and flush
            // then writes the cookie store out. Exceptions from either call are logged, not
            // rethrown.
            CookieManager.getInstance().removeSessionCookies(new ValueCallback<Boolean>() {
                @Override public void onReceiveValue(Boolean aBoolean) {
                    LogHelper.debug("removeSessionCookies", aBoolean.toString());
                }
            });
            CookieManager.getInstance().flush();
        } catch (Throwable e) {
            LogHelper.errorWithThrowable("cleanCookies", e.getMessage(), e);
        }
    }

    /**
     * On success the redirect URL is loaded once and then cleared, or the webview goes back if
     * there is none. Any other code drops the redirect and goes back only from a login page.
     */
    protected void doLoginFragmentCallback(int resultCode) {
        loginInProgress = false;
        if (resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(redirectUrl)) {
                LogHelper.debug("doLoginFragmentCallback", "doLoginFragmentCallback loadUrl:" + webview.getUrl());
                LogHelper.debug("doLoginFragmentCallback", "Cookie: " + CookieManager.getInstance().getCookie(redirectUrl));
                webview.loadUrl(redirectUrl);
                redirectUrl = null;
            } else if (webview.canGoBack()) {
                webview.goBack();
            }
        } else {
            redirectUrl = null;
            LogHelper.debug("doLoginFragmentCallback", "CANCEL LOGIN");
            // After a cancel or an error, the web view goes back only when its current page is a
            // login URL according to H5Utils.checkLoginUrl.
            if (H5Utils.checkLoginUrl(webview.getUrl())) {
                if (webview.canGoBack()) {
                    webview.goBack();
                }
            }
        }
    }

    public void parseRedirectParam(String url) {
        // Reset first, so a URL with none of the three parameters leaves no redirect from an
        // earlier login. The parameters are tried in the order redirect_url, tpl_redirect_url,
        // redirectURL, and an empty value counts as missing.
        redirectUrl = null;
        try {
            Uri uri = Uri.parse(url);
            redirectUrl = uri.getQueryParameter("redirect_url");
            if (TextUtils.isEmpty(redirectUrl)) {
                redirectUrl = uri.getQueryParameter("tpl_redirect_url");
            }
            if (TextUtils.isEmpty(redirectUrl)) {
                redirectUrl = uri.getQueryParameter("redirectURL");
            }
        } catch (Throwable e) {
            LogHelper.errorWithThrowable("getLoginReDirectParam", e.getMessage(), e);
        }
    }

    public void logoutAndReload() {
        if (loginService != null) {
            loginService.logout();
        }
        // cleanCookies may return early because of the config. Clearing the cache (including disk
        // files, because of the true argument), clearing form data and reloading happen in any
        // case.
        cleanCookies();
        webview.clearCache(true);
        webview.clearFormData();
        webview.reload();
    }

    public void login() {
        // Session cookies are removed before the login service is asked to log in.
        cleanCookies();
        if (loginService != null) {
            loginService.login(true);
        } else {
            ToastUtils.makeTextToast(context, "登录组件为空", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * onLogin takes the success path of a login this helper started and onError the cancel path;
     * onLogout does nothing.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogin() {
            // A login event that arrives while this helper has no login in progress is ignored.
            if (loginInProgress) {
                doLoginFragmentCallback(Activity.RESULT_OK);
            }
        }

        @Override
        public void onError(String errorMsg) {
            // Not gated by loginInProgress, so any login error reported to this listener resets
            // the flag, drops the redirect and may send the web view back.
            doLoginFragmentCallback(Activity.RESULT_CANCELED);
        }

        @Override
        public void onLogout() {

        }
    };

    public void registerListener(){
        if (loginService != null){
            loginService.addListener(loginListener);
        }
    }

    public void unregisterListener(){
        if (loginService != null){
            loginService.removeListener(loginListener);
        }
    }

}
