/*
 * Handles seven account and app-update actions from JS by switching on the action name and calling
 * the login service, the update helpers or MiniPay biometric payment. Most branches start
 * navigation or a side effect and reply success at once, without waiting for its outcome.
 * get_user_biopay_type instead replies from MiniPay's asynchronous callback. The context is the
 * top activity, captured once when dispatch starts.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.usercenter.ui.update.FliggyAppUpdateDelegate;
import com.taobao.update.datasource.UpdateDataSource;

import mivevan.android.context.RunningPageStack;
import mivevan.android.fusion.mtop.cache.ZenvelixCache;
import mivevan.android.fusion.mtop.cache.InitZenvelixCacheWork;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.login.Scene;
import mivevan.android.minipay.MiniPay;
import mivevan.android.minipay.VerifyIdentityService;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

/**
 * Each name listed here has a case in dispatchAction. Because the switch has no default branch, an
 * action added here without a case would get no reply.
 */
@JsApiMetaData(
        method = {
                "get_user_biopay_type",
                "set_user_biopay",
                "user_center_change_phone",
                "user_center_change_password",
                "user_center_logout",
                "update_app_to_store",
                "update_app_by_url"
        },
        securityLevel = 1
)
@AutoService({JsApiPlugin.class})
public class UserCenterPlugin extends JsApiPlugin {

    private static final String TAG = "UserCenterPlugin";

    @Override
    protected boolean execute(final String action, JSONObject params, final JsCallBackContext callback) {
        dispatchAction(action, params, callback);
        return true;
    }

    private void dispatchAction(final String action, JSONObject params, final JsCallBackContext callback) {
        // Captured once, so the delayed logout runnable opens home from the same activity that was
        // on top when the action arrived.
        final Context context = RunningPageStack.getTopActivity();
        switch (action) {
            case "user_center_change_phone":
                UniApi.getLoginService().navByScene(context, Scene.CHANGE_MOBILE);
                callback.successWithData("user_center_change_phone success");
                break;

            case "update_app_to_store":
                // Opens the store detail page for the package name given here.
                new FliggyAppUpdateDelegate().launchAppDetailPage(context, "com.taobao.trip");
                callback.successWithData("update_app_to_store success");
                break;

            case "update_app_by_url":
                // Success is reported as soon as the check is requested, not when it finishes.
                UpdateDataSource.getInstance().checkUpdate(false, false);
                callback.successWithData("update_app_by_url success");
                break;

            case "user_center_change_password":
                UniApi.getLoginService().navByScene(context, Scene.CHANGE_PASSWORD);
                callback.successWithData("user_center_change_password success");
                break;

            case "user_center_logout":
                UniApi.getLoginService().logout();
                // Cache clearing and the jump home run 300 ms later on the main thread. The
                // success callback below fires first. The cache is cleared only when
                // InitZenvelixCacheWork reports it initialized.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cache clearing is skipped when the cache was never initialized.
                        // Navigation to home happens either way.
                        if (InitZenvelixCacheWork.initialized) {
                            ZenvelixCache.getInstance().clearCache();
                        }
                        UniApi.getNavigator().openPage(context, "home", null, Anim.none);
                    }
                },300);
                callback.successWithData("user_center_logout success");
                break;

            case "get_user_biopay_type":
                // The login session id is passed as the query key.
                String strKey = UniApi.getLoginService().getSid();
                MiniPay.getInstance().queryBiopayType(strKey, new VerifyIdentityService.VerifyIdentityServiceCallback() {
                    @Override
                    public void onError(String errCode, String errMsg) {
                        UniApi.getLogger().e(TAG, errMsg);
                        CallBackResult crb = new CallBackResult();
                        crb.putString("Error", errMsg);
                        callback.success(crb);
                    }

                    @Override
                    public void onSuccess(VerifyIdentityService.VerifyIdentityBean bean) {
                        // A null bean gives a null URL and falls into the Error branch.
                        // bean.getText() is reached only when the URL is non-empty, which means
                        // bean is non-null.
                        String mBiopayUrl = bean == null ? null : bean.getTargetURL();
                        CallBackResult crb = new CallBackResult();
                        if (!TextUtils.isEmpty(mBiopayUrl) && !TextUtils.isEmpty(bean.getText())) {
                            String get_user_biopay_type = bean.getText();
                            crb.putString("targetURL", mBiopayUrl);
                            crb.putString("type", get_user_biopay_type);
                        } else {
                            crb.putString("Error", "mBiopayUrl is empty");
                        }
                        callback.success(crb);
                    }
                });
                break;

            case "set_user_biopay":
                // Takes targetURL, or target_u_r_l when targetURL is empty.
                String mBiopayUrl = params.getString("targetURL");
                if (TextUtils.isEmpty(mBiopayUrl)) {
                    mBiopayUrl = params.getString("target_u_r_l");
                }
                // Requires both a URL and a top activity. openBiopay's boolean is only logged, and
                // success is sent regardless. A missing URL or activity is reported through
                // success with an "Error" key.
                if (!TextUtils.isEmpty(mBiopayUrl) && RunningPageStack.getTopActivity() != null) {
                    boolean flag = MiniPay.getInstance().openBiopay(RunningPageStack.getTopActivity(), mBiopayUrl, UniApi.getLoginService().getSid());
                    UniApi.getLogger().d(TAG, flag + "mBiopayUrl success");
                    callback.successWithData("set_user_biopay success");
                } else {
                    UniApi.getLogger().e(TAG, "mBiopayUrl is empty");
                    CallBackResult crb = new CallBackResult();
                    crb.putString("Error", "mBiopayUrl is empty");
                    callback.success(crb);
                }
                break;

        }
    }
}
