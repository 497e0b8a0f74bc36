/*
 * Adapts the Login interface onto the SDK's LoginManager singleton and passes the SDK's login
 * broadcasts on to registered LoginListeners. Query and action methods call
 * LoginManager.getInstance() on every call, so the only state held here is the listener list. The
 * constructor registers one broadcast receiver with the context from StaticContext. That receiver
 * maps each broadcast action to one of the notify methods, and those methods call the listeners in
 * the order they were added.
 */
package mivevan.android.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.auto.service.AutoService;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.trip.login.LoginManager;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.uniapi.UniApi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Singleton
@AutoService(Login.class)
public class LoginImpl implements Login {

    /**
     * Copy-on-write, so listeners can be added or removed from any thread, or from inside a
     * callback, while a notify loop is running. Each loop iterates the snapshot taken when it
     * began.
     */
    private List<LoginListener> listeners;

    public LoginImpl() {
        listeners = new CopyOnWriteArrayList<LoginListener>();
        // The receiver is registered during construction, so StaticContext.getContext() must
        // already return a context by the time this class is first created.
        registerLoginReceiver();
    }

    @Override
    public void addListener(LoginListener loginListener) {
        // Duplicates are allowed: a listener added twice is notified twice, and removeListener
        // drops only its first occurrence.
        listeners.add(loginListener);
    }

    @Override
    public void removeListener(LoginListener loginListener) {
        listeners.remove(loginListener);
    }

    @Override
    public void login(boolean enter) {
        LoginManager.getInstance().login(enter);
    }

    @Override
    public void login(boolean b, Bundle bundle) {
        LoginManager.getInstance().login(b, bundle);
    }

    @Override
    public void login(boolean b, Bundle bundle, int i) {
        LoginManager.getInstance().login(b, bundle, i);
    }

    @Override
    public void navByScene(Context context, Scene scene) {
        LoginManager.getInstance().navByScene(context, scene);
    }

    @Override
    public void logout() {
        LoginManager.getInstance().logout();
    }

    @Override
    public String getOldUserId() {
        return LoginManager.getInstance().getOldUserId();
    }

    @Override
    public String getUserId() {
        return LoginManager.getInstance().getUserId();
    }

    @Override
    public String getSid() {
        return LoginManager.getInstance().getSid();
    }

    @Override
    public String getUserEcode() {
        return LoginManager.getInstance().getUserEcode();
    }

    @Override
    public String getLoginToken() {
        return LoginManager.getInstance().getLoginToken();
    }

    @Override
    public String getDisplayNick() {
        return LoginManager.getInstance().getDisplayNick();
    }

    @Override
    public String getUserNick() {
        return LoginManager.getInstance().getUserNick();
    }

    @Override
    public String getHeadPicLink() {
        return LoginManager.getInstance().getHeadPicLink();
    }

    @Override
    public String getApdid() {
        return LoginManager.getInstance().getApdid();
    }

    @Override
    public boolean hasLogin() {
        return LoginManager.getInstance().hasLogin();
    }

    @Override
    public boolean isLoginUrl(String url) {
        // Calls the SDK's static Login class by its fully qualified name because this class's own
        // interface is also named Login.
        return com.taobao.login4android.Login.isLoginUrl(url);
    }

    @Override
    public boolean isLogoutUrl(String url) {
        return com.taobao.login4android.Login.isLogoutUrl(url);
    }

    protected void notifyLoginSuccess() {
        for (LoginListener l : listeners) {
            l.onLogin();
        }
    }

    /**
     * Used for both failure and cancel broadcasts. Listeners tell them apart by the message: for a
     * cancel it is the literal enum name NOTIFY_LOGIN_CANCEL, and for a failure it is the
     * loginFailReason extra, which may be null.
     */
    protected void notifyLoginError(String message) {
        for (LoginListener l : listeners) {
            l.onError(message);
        }
    }

    protected void notifyLogout() {
        for (LoginListener l : listeners) {
            l.onLogout();
        }
    }

    protected void registerLoginReceiver() {
        LoginBroadcastHelper.registerLoginReceiver(StaticContext.getContext(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                try {
                    // Enum valueOf throws for an unknown or null action string. That exception
                    // reaches the catch below and is only logged, so unrelated broadcasts are
                    // ignored. An exception thrown by a listener is caught and logged the same
                    // way, and the listeners after it in that loop are not called.
                    LoginAction action = LoginAction.valueOf(intent.getAction());
                    if (action != null) {
                        switch (action) {
                            case NOTIFY_LOGOUT:
                                notifyLogout();
                                break;
                            case NOTIFY_LOGIN_FAILED:
                                String failReason = intent.getStringExtra("loginFailReason");
                                notifyLoginError(failReason);
                                break;
                            case NOTIFY_LOGIN_CANCEL:
                                notifyLoginError(LoginAction.NOTIFY_LOGIN_CANCEL.name());
                                break;
                            case NOTIFY_LOGIN_SUCCESS:
                                notifyLoginSuccess();
                                break;
                        }
                    }
                } catch (Exception e) {
                    UniApi.getLogger().e(LoginImpl.class.getSimpleName(), e.getMessage(), e);
                }
            }
        });
    }
}
