/*
 * Startup task that, on the first day a device records and only while no user is logged in,
 * fetches a login-strategy config and may open login with it. execute checks eligibility with
 * isNewUserAndFirstDay, tracks a request event, then calls the private request. That method wraps
 * the static overloads, which build a Request message, unwrap the Response data in
 * convertToNeedObject and dispatch it on the fusion bus. The callback tracks failures and the
 * reply fields, and starts login only when the reply asks for it and the home activity is on top.
 */
package com.taobao.trip.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Registered as an InitTask service provider through AutoService; require names the security and
 * MTOP init tasks as its dependencies.
 */
@TaskInfo(name = "InitLoginTask", require = { "InitSecurityTask","InitMTopTask"})
@AutoService(InitTask.class)
public class InitLoginStrategyTask implements InitTask {

    private static final String TAG = "LoginStrategyTask";

    // Returns true only when today equals the stored first-download date (or none is stored yet)
    // and no user is logged in. The first run stores today, so a launch later that day still
    // passes and any later day returns false. Any throwable also returns false, so a failure never
    // triggers the request.
    private boolean isNewUserAndFirstDay(Context context) {
        try {
            SharedPreferences pref = context.getSharedPreferences("login", Context.MODE_PRIVATE);
            final String KEY_FIRST_DOWNLOAD_DATE = "firstDownloadDate";
            String firstDownloadDate = pref.getString(KEY_FIRST_DOWNLOAD_DATE, null);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String nowDate = format.format(new Date());
            // A missing date means first run; rewriting the date on a match stores the same value
            // again.
            if (firstDownloadDate == null || TextUtils.equals(nowDate, firstDownloadDate)) {
                pref.edit().putString(KEY_FIRST_DOWNLOAD_DATE, nowDate).apply();
            }else {
                return false;
            }

            // Only reached on the first day; a logged-in user makes the result false.
            Login login = GetIt.getInstance(Login.class);
            boolean hasLogin = login.hasLogin();
            login.getOldUserId();
            return !hasLogin;
        } catch (Throwable throwable) {
            UniApi.getLogger().d(TAG, "isNewUserAndFirstDay: " + throwable.getMessage());
            return false;
        }
    }

    private void request(final Context context) {
        request(context, new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                final HashMap<String,String> abTestArgs = new HashMap<>(1);
                abTestArgs.put("status","requstFail=1");
                UniApi.getUserTracker().trackCommitEvent(TAG,"LoginABTestResponse",abTestArgs);
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                try {
                    // The data is the JSONObject returned by convertToNeedObject; a failed cast
                    // lands in the catch and is only logged.
                    JSONObject data = (JSONObject) fusionMessage.getResponseData();
                    if (data == null || data.getJSONObject("module") == null) {
                        final HashMap<String,String> abTestArgs = new HashMap<>(1);
                        abTestArgs.put("status","requstFail=1");
                        UniApi.getUserTracker().trackCommitEvent(TAG,"LoginABTestResponse",abTestArgs);
                        return;
                    }
                    JSONObject model = data.getJSONObject("module");
                    // Every module field is copied into the tracking args as a string, so the
                    // server reply itself is recorded.
                    Map<String,String> abTestArgs = new HashMap<>();
                    for (String key : model.keySet()) {
                        abTestArgs.put(key,model.getString(key));
                    }
                    UniApi.getUserTracker().trackCommitEvent(TAG,"LoginABTestResponse",abTestArgs);
                    // Only a login value of true, ignoring case, goes on; a missing or other value
                    // stops here after tracking.
                    boolean isLogin = "true".equalsIgnoreCase(model.getString("login"));
                    if (isLogin) {
                        Activity activity = RunningPageStack.getTopActivity();
                        // Login is opened only over the home activity; otherwise the result is
                        // tracked as -1 and dropped.
                        if(activity == null || !TextUtils.equals(activity.getClass().getName(),"com.taobao.trip.home.HomeActivity")){
                            abTestArgs.put("loginResult","-1");
                            UniApi.getUserTracker().trackCommitEvent(TAG,"LoginABTestResult",abTestArgs);
                            return;
                        }
                        Bundle userData = new Bundle();
                        // The whole module JSON travels to the login flow inside the bundle.
                        userData.putString("zenvelixLoginStrategyInfo",model.toJSONString());
                        GetIt.getInstance(Login.class).login(true,userData);
                    }
                } catch (Throwable throwable) {
                    UniApi.getLogger().d(TAG, "request: " + throwable.getMessage());
                }
            }
        });

    }

    @Override
    public void execute(Context context) {

        // Only eligible devices make the request; the request event is tracked with empty args
        // first.
        if (isNewUserAndFirstDay(context)) {
            HashMap<String,String> abTestArgs = new HashMap<>(1);
            UniApi.getUserTracker().trackCommitEvent(TAG,"LoginABTestRequest",abTestArgs);
            request(context);
        }
    }




    // Response type whose data holds the raw JSON that convertToNeedObject hands to callbacks.
    public static class Response extends  BaseOutDo implements IMTOPDataObject
    {
        private JSONObject data;

        public void setData( final JSONObject data ) {
            this.data = data;
        }

        @Override
        public JSONObject getData() {
            return data;
        }
    }

    // Describes the API name and version to call, with the session and ecode flags both false.
    private static class Request implements IMTOPDataObject
    {
        public String API_NAME = "mtop.trip.travelbase.user.deviceLoginStrategyConfig";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = false;
        public boolean NEED_ECODE = false;
    }

    public static void request(Context context , FusionCallBack callBack) {
        request(context,null,callBack);
    }

    // Builds a fresh Request on each call. Dynamic params are set only for a non-empty map, and
    // callbacks get the unwrapped JSON for a Response or the superclass conversion for anything
    // else.
    public static void request( Context context,Map<String,String> urlParamMap, FusionCallBack callBack ) {
        Request request = new Request();
        MTopNetTaskMessage<Request> msg = new MTopNetTaskMessage<Request>(request,Response.class) {
            private static final long serialVersionUID = 802933071743932411L;

            @Override
            public Object convertToNeedObject( final Object jsonResult ) {
                if (jsonResult instanceof Response) {
                    Response response = (Response) jsonResult;
                    return response.getData();
                }
                return super.convertToNeedObject(jsonResult);
            }
        };
        if(urlParamMap != null && !urlParamMap.isEmpty()){
            msg.setDynamicParams(urlParamMap);
        }
        msg.setFusionCallBack(callBack);
        FusionBus.getInstance(context).dispatch(msg);
    }
}
