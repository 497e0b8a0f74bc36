/*
 * Holds back navigation to pages that need login until the user logs in. The need is decided, in
 * order, by the target activity's "params" meta-data JSON, the "needLogin" or "need_login" extra,
 * and the "needLogin" query value of the "url" extra. If login is needed and the user is not
 * logged in, the intent is stored in a static map under a random code, login starts with that
 * code, and the chain stops. A receiver registered by the first instance replays the stored intent
 * through Nav on login success and drops it on cancel. Any error falls through to normal
 * navigation.
 */
package com.taobao.trip.urlrouter.processors;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.trip.common.util.LoginAction;
import com.taobao.trip.common.util.LoginUtils;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.urlrouter.RouterChain;
import com.taobao.trip.urlrouter.RouterIntentFilter;
import com.taobao.trip.urlrouter.UrlRouterManager;
import com.taobao.trip.urlrouter.UrlRouterUtils;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class NeedLogin implements RouterIntentFilter {

    /**
     * Keyed by request code and shared by all instances; it is created, and the receiver
     * registered, only on the first constructor call.
     */
    private static Map<Integer, Intent> pendingIntents;

    private static BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            LoginAction action = LoginAction.valueOf(intent.getAction());
            if (action == null) {
                return;
            }
            // The code is read from LoginUtils.requestCode, not from the broadcast, so the intent
            // handled is the one stored under whatever code LoginUtils holds at that moment.
            int requestCode = LoginUtils.requestCode;
            if (action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                Intent pendingIntent = pendingIntents.get(requestCode);
                if (pendingIntent != null) {
                    Activity activity = RunningPageStack.getTopActivity();
                    if (activity != null) {
                        // The top activity is preferred as the context so that Nav starts from a
                        // visible page instead of the receiver's context.
                        context = activity;
                    }
                    // Nav routes the stored intent again, so this filter runs once more; the user
                    // is now logged in, so it passes.
                    Nav.from(context).withExtras(pendingIntent.getExtras()).toUri(pendingIntent.getData());
                    pendingIntents.remove(requestCode);
                }
            } else {
                // On cancel the stored intent is discarded and that navigation never happens.
                pendingIntents.remove(requestCode);
            }
        }
    };

    public NeedLogin() {
        // lazy load
        if (pendingIntents == null) {
            pendingIntents = new HashMap<>();
            registerLoginReceiver();
        }
    }

    private static int savePendingIntent(Intent intent) {
        // The code is a random value from 0 up to Integer.MAX_VALUE; a repeated code would
        // overwrite the intent already stored under it.
        int requestCode = (int) (Math.random() * Integer.MAX_VALUE);
        pendingIntents.put(requestCode, intent);
        return requestCode;
    }

    private static void registerLoginReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(LoginAction.NOTIFY_LOGIN_SUCCESS.name());
            filter.addAction(LoginAction.NOTIFY_LOGIN_CANCEL.name());
            // Registered on the static application context, so it lives beyond any single
            // activity. If registration fails, it is logged and stored intents are never replayed.
            StaticContext.context().registerReceiver(loginReceiver, filter);
        } catch (Throwable throwable) {
            UniApi.getLogger().e(UrlRouterManager.TAG, "NeedLogin", throwable);
        }
    }

    @Override
    public boolean filter(Context context, Intent intent, RouterChain chain) {
        try {
            boolean needLogin = false;

            // The meta-data string is URL-decoded and then parsed; for example,
            // "%7B%22needLogin%22%3Atrue%7D" decodes to {"needLogin":true}, which requires login.
            ActivityInfo activityInfo = UrlRouterUtils.resolveOwnActivity(context, intent, PackageManager.GET_META_DATA);
            if (activityInfo != null && activityInfo.metaData != null) {
                String paramsStr = activityInfo.metaData.getString("params");
                if (!TextUtils.isEmpty(paramsStr)) {
                    try {
                        // A decode failure is logged, and the undecoded string is parsed as is.
                        paramsStr = URLDecoder.decode(paramsStr);
                    } catch (Exception e) {
                        UniApi.getLogger().e(UrlRouterManager.TAG, paramsStr, e);
                    }
                    JSONObject params = JSON.parseObject(paramsStr);
                    // Only the text "true" or "1" counts; a value such as "yes" or false does not
                    // require login.
                    if (params != null && params.containsKey("needLogin") && Utils
                        .multiEquals(params.get("needLogin").toString(), "true", "1")) {
                        needLogin = true;
                    }
                }
            }

            if (!needLogin && null != intent.getExtras()) {
                Object needLogin_ = null;
                // "needLogin" takes precedence: when that extra exists, "need_login" is not
                // checked even if "needLogin" is false.
                if (intent.hasExtra("needLogin")) {
                    needLogin_ = intent.getExtras().get("needLogin");
                    if (null != needLogin_) {
                        if (Utils.multiEquals(needLogin_.toString(), "true", "1")) {
                            needLogin = true;
                        }
                    }
                } else if (intent.hasExtra("need_login")) {
                    needLogin_ = intent.getExtras().get("need_login");
                    if (null != needLogin_) {
                        if (Utils.multiEquals(needLogin_.toString(), "true", "1")) {
                            needLogin = true;
                        }
                    }
                }

                // This fallback sits inside the extras check, so an intent with no extras never
                // has its "url" query examined.
                if (!needLogin) {
                    if (intent.hasExtra("url")) {
                        try {
                            Uri uri = Uri.parse(intent.getStringExtra("url"));
                            String need = uri.getQueryParameter("needLogin");
                            if (null != need) {
                                needLogin = Utils.multiEquals(need, "true", "1");
                            }
                        } catch (Exception e) {
                            UniApi.getLogger().exception(UrlRouterManager.TAG, e);
                        }
                    }
                }
            }

            if (needLogin && !UniApi.getLoginService().hasLogin()) {
                // The intent is stored so the receiver can replay it after login; returning false
                // stops this navigation for now.
                UniApi.getLoginService().login(true, null, savePendingIntent(intent));
                return false;
            }
        } catch (Throwable throwable) {
            // Any failure skips the login check and lets navigation continue.
            UniApi.getLogger().e(UrlRouterManager.TAG, "NeedLogin", throwable);
        }
        return chain.doFilter(context, intent);
    }
}
