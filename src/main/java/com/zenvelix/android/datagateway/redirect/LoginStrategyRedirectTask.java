/*
 * Decides whether a user who is not logged in is sent to the login page when home resumes.
 * executeTask first prefetches login rights and the redirect strategy, blocking for up to two
 * seconds. It then asks the server for the strategy only for a not-logged-in user whose stored
 * first-download date is today or was just stored. A "login" value of "true" in the reply's module
 * reports a redirect with that module. redirectNewPage then opens login with the module attached,
 * but only while the home activity is on top.
 */
package com.zenvelix.android.datagateway.redirect;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.login.intercept.RedirectLoginStrategyController;
import com.taobao.trip.login.view.LoginRightsDataManager;

import mivevan.android.context.RunningPageStack;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Its priority is 1, so it loses to scene restore whenever both ask to redirect.
 */
public class LoginStrategyRedirectTask extends BaseRedirectTask{

    public LoginStrategyRedirectTask(){
    }

    /**
     * Returns at once for a logged-in user. Otherwise it blocks the calling thread until both
     * fetches answer or two seconds pass.
     */
    private void prefetchLoginData() {
        if(UniApi.getLogin().hasLogin()){
            return;
        }
        // Both callbacks count down on success and on failure. A fetch that never calls back still
        // costs the full two seconds.
        final CountDownLatch countDownLatch = new CountDownLatch(2);

        //回流数据预取
        UniApi.getLogger().d("RedirectTask", "executeTask: "+System.currentTimeMillis());
        LoginRightsDataManager.getInstance().fetchLoginRights(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage msg) {
                countDownLatch.countDown();
            }

            @Override
            public void onFinish(FusionMessage msg) {
                countDownLatch.countDown();
            }
        });

        //登陆策略预取
        RedirectLoginStrategyController.getInstance().fetchLoginRedirectStrategy(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage msg) {
                countDownLatch.countDown();
            }

            @Override
            public void onFinish(FusionMessage msg) {
                countDownLatch.countDown();
            }
        });
        
        
        try{
            countDownLatch.await(2L, TimeUnit.SECONDS);
        }catch (Exception e){
            UniApi.getLogger().error("RedirectTask",e);
        }
        UniApi.getLogger().d("RedirectTask", "finish executeTask: "+System.currentTimeMillis());

    }

    /**
     * Compares the class name of the Activity from RunningPageStack.getTopActivity() with the home activity.
     */
    private boolean isOnHomePage(){
        Activity mainActivity=RunningPageStack.getTopActivity();
        return mainActivity !=null && TextUtils.equals(mainActivity.getClass().getName(),"com.taobao.trip.home.HomeActivity");
    }

    /**
     * The date is stored as yyyy-MM-dd in the default locale. With no stored date, today is stored
     * and the check passes. If the stored date equals today, the check also passes. If it is from
     * an earlier day, the result is false and the stored date is left unchanged. Any exception
     * also counts as not new.
     */
    private boolean isNewUserFirstDay(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
            String firstDownloadDate = sp.
                    getString("firstDownloadDate", null);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String todayDate = simpleDateFormat.format(new Date());

            if (firstDownloadDate == null || TextUtils.equals(todayDate, firstDownloadDate)) {
                // commit writes synchronously, so the date is saved before the login check runs.
                sp.edit().putString("firstDownloadDate", todayDate).commit();
                if (!UniApi.getLogin().hasLogin()) {
                    return true;
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("RedirectTask", "isNewUserAndFirstDay: " + e.getMessage());
        }
        return false;
    }

    /**
     * Every path ends in exactly one callback. A failed request means no redirect, and a module
     * whose "login" is "true" means redirect. Anything else means no redirect, reached after the
     * try: a missing module, another login value, or an exception.
     */
    private void requestLoginStrategy(Context context,@NonNull final RedirectTaskCallback onRedirectTaskCallback){
        LoginStrategyNet.request(context, new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage msg) {
                UniApi.getUserTracker().trackCommitEvent("LoginABTestResponse", null, TrackConvertUtils.parseEncodedPairs("requstFail=1"));
                onRedirectTaskCallback.onNeedNotRedirect();
            }

            //返回结构JSON
            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);
                try {
                    JSONObject data = (JSONObject) msg.getResponseData();
                    if (null != data && data.getJSONObject("module")!=null) {
                        JSONObject module = data.getJSONObject("module");
                        // Every module value is copied as a string into the tracking event, so the
                        // event records the full server answer.
                        Map<String, String> strategyParams = new HashMap<String, String>();
                        for (String key:module.keySet()) {
                            strategyParams.put(key, module.getString(key));
                        }
                        UniApi.getUserTracker().trackCommitEvent("LoginABTestResponse", null, strategyParams);
                        // Only the text "true", in any letter case, triggers the redirect. The
                        // module itself becomes the pending data.
                        if("true".equalsIgnoreCase(module.getString("login"))){
                            onRedirectTaskCallback.onNeedRedirect(module);
                            return;
                        }
                    }else{
                        UniApi.getUserTracker().trackCommitEvent("LoginABTestResponse", null, TrackConvertUtils.parseEncodedPairs("requstFail=1"));
                    }
                } catch (Throwable e) {
                    UniApi.getLogger().d("RedirectTask","request: "+e.getMessage());
                }
                onRedirectTaskCallback.onNeedNotRedirect();
            }
        });
    }
    
    @Override
    public void executeTask(Context context,@NonNull RedirectTaskCallback onRedirectTaskCallback) {
        prefetchLoginData();
        // The server is asked only on a new user's first day. Every other case answers no redirect
        // at once.
        if(isNewUserFirstDay(context)){
            //请求登陆策略接口，拉数
            UniApi.getUserTracker().trackCommitEvent("LoginABTestRequest", null, TrackConvertUtils.parseEncodedPairs(""));
            requestLoginStrategy(context, onRedirectTaskCallback);
        }else{
            onRedirectTaskCallback.onNeedNotRedirect();
        }
    }

    @Override
    public void redirectNewPage(Context context, JSONObject jsonObject) {
        // If the home activity is not on top, or there is no data, no login is shown and the
        // result is tracked as "-1".
        if(jsonObject == null || !isOnHomePage()){
            Map<String,String> strategyParams=new HashMap<>();
            strategyParams.put("loginResult","-1");
            UniApi.getUserTracker().trackCommitEvent("LoginABTestResult", null, strategyParams);
            return;
        }
        //弹登录页
        Bundle bundle = new Bundle();
        // The whole module JSON is handed to the login call under "zenvelixLoginStrategyInfo".
        bundle.putString("zenvelixLoginStrategyInfo", jsonObject.toJSONString());
        UniApi.getLogin().login(true, bundle);
    }

    @Override
    public int getTaskPrority() {
        return HomeResumeRedirectStrategy.PRIORITY_LOGIN_STRATEGY;
    }
}
