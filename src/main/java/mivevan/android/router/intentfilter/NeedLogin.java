/*
 * Holds back a navigation that needs a signed-in user, starts login instead, and replays the
 * request once login succeeds. A target needs login when any of these equals "true" or "1": the
 * "needLogin" key in the "params" meta-data JSON of its own activity, the needLogin or need_login
 * extra, or the needLogin query parameter of its "url" extra. The pending context and intent are
 * static fields shared with a listener registered by the first instance only, so a later request
 * replaces an earlier one. Errors during the check are logged and the request continues down the
 * chain.
 */
package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.android.nav.Nav;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.login.Login;
import mivevan.android.login.LoginListener;
import mivevan.android.router.ZenvelixNavigatorImpl;
import mivevan.android.router.utils.UrlRouterUtils;
import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;

@AutoService(RouterIntentFilter.class)
@RouterConfig(sort = 3000)
public class NeedLogin implements RouterIntentFilter {
    /**
     * Only the most recent held-back request is kept. Both fields are cleared after a replay or on
     * a login error.
     */
    private static Context pendingContext;
    private static Intent pendingIntent;
    private static LoginListener loginListener;

    public NeedLogin() {
        // Because this check is on a static field, constructing the filter again does not register
        // a second listener.
        if (loginListener == null) {
            loginListener = new LoginListener() {
                @Override
                public void onLogout() {

                }

                @Override
                public void onLogin() {
                    if (pendingIntent != null && pendingContext != null) {
                        // The saved data URI is replayed with its extras through Nav. Clearing the
                        // fields afterwards stops a later login from replaying the same request
                        // again.
                        Nav.from(pendingContext).withExtras(pendingIntent.getExtras()).toUri(pendingIntent.getData());
                        pendingContext = null;
                        pendingIntent = null;
                    }
                }

                @Override
                public void onError(String errorInfo) {
                    pendingContext = null;
                    pendingIntent = null;
                }
            };
            UniApi.getLogin().addListener(loginListener);
        }
    }

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        try {
            //判断是否需要登陆，如果不需要能登陆，不处理，走下一步
            Login login = GetIt.getInstance(Login.class);
            // Nothing is checked when no Login instance is registered or when the user is already
            // signed in.
            if (login != null && !login.hasLogin()) {
                boolean need = false;
                //如果Intent中有Tag标明Acitvity需要login，需要判断登陆状况
                ActivityInfo info = UrlRouterUtils.findOwnActivityInfo(context, intent, PackageManager.GET_META_DATA);
                //根据activityInfo的信息判断是否需要登陆
                if (info != null && info.metaData != null) {
                    String params = info.metaData.getString("params");
                    if (!TextUtils.isEmpty(params)) {
                        try {
                            // If decoding fails, the error is logged and the undecoded text is
                            // parsed as is. A parse failure reaches the outer catch, which lets
                            // the request continue.
                            params = URLDecoder.decode(params);
                        } catch (Exception e) {
                            UniApi.getLogger().e(ZenvelixNavigatorImpl.TAG, params, e);
                        }
                        JSONObject json = JSON.parseObject(params);
                        if (json != null && json.containsKey("needLogin") && StringUtils.equalsAny(json.get("needLogin").toString(),"true","1")) {
                            need = true;
                        }
                    }
                }

                if (!need) {
                    //直接判断Intent中是否有tag字段
                    if (intent.getExtras() != null) {
                        if (intent.hasExtra("needLogin")) {
                            Object param = intent.getExtras().get("needLogin");
                            if (null != param && StringUtils.equalsAny(param.toString(),"true","1")) {
                                need = true;
                            }
                        }else if (intent.hasExtra("need_login")) {
                            Object param = intent.getExtras().get("need_login");
                            if (null != param && StringUtils.equalsAny(param.toString(),"true","1")) {
                                need = true;
                            }
                        }
                        if(!need && intent.hasExtra("url")){
                            try {
                                // Example: a url extra ending in ?needLogin=1 marks the request. A
                                // parse failure is logged and leaves need unchanged.
                                Uri url = Uri.parse(intent.getStringExtra("url"));
                                String needLoginStr =url.getQueryParameter("needLogin");
                                if (null != needLoginStr && StringUtils.equalsAny(needLoginStr,"true","1")) {
                                    need = true;
                                }
                            } catch (Exception e) {
                                UniApi.getLogger().logException(ZenvelixNavigatorImpl.TAG, e);
                            }
                        }
                    }
                }

                if (need) {
                    //记录login的数据
                    pendingContext = context;
                    pendingIntent = intent;
                    // Returning false stops the chain, and the request resumes only through the
                    // listener's onLogin.
                    login.login(true, null);
                    return false;
                }
            }
        }catch (Throwable e){
            UniApi.getLogger().e(ZenvelixNavigatorImpl.TAG,"NeedLogin",e);
        }
        return chain.proceed(context, intent);
    }
}
