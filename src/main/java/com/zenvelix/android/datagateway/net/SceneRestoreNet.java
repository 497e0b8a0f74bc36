/*
 * Sends a scene-restore request that says how the app was woken: by launcher, deep link, pasted
 * code or password, push, or unlink. Each public request method fills in a Request. sendRequest
 * then adds the channel and launch-state fields and, on the global executor, looks up the OAID and
 * posts an MTOP message. The deep-link path reads restoreUrl from the reply, takes its "url" query
 * parameter and opens it. Failures fall back to the original jump url and, if that navigation is
 * refused, to the home activity. The other paths only report failures to tracking, or hand the
 * callback to the caller.
 */
package com.zenvelix.android.datagateway.net;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.openid.OpenDeviceId;
import com.zenvelix.android.datagateway.DataGateway;
import com.zenvelix.android.datagateway.utils.GatewayTrackUtils;
import com.zenvelix.android.datagateway.utils.IntentParserUtils;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 用于请求场景恢复
 */
public class SceneRestoreNet {
    public static final String URL_KEY = "url";
    /**
     * This is a mutable static passed to setTimeouts, so a change applies to every request sent
     * after it.
     */
    public static int TIME_OUT = 500;

    /**
     * Records the failure reason before navigating. If opening jumpUrl on the top activity returns
     * false, it goes to the home page instead.
     */
    private static void redirectOrFallback(String jumpUrl, String trackerMsg, Bundle extras) {
        GatewayTrackUtils.trackRemoteRouterFail(trackerMsg);

        if (!UniApi.f().k(RunningPageStack.getTopActivity(), jumpUrl, extras)) {
            jumpToHome();
        }
    }

    /**
     * Returns quietly when RunningPageStack.getTopActivity() gives no context. Otherwise starts the home
     * activity by explicit class name, with the home deep link as data.
     */
    private static void jumpToHome() {
        UniApi.getLogger().e("SceneRestoreNet", "Redirect jump failed");

        Context context = RunningPageStack.getTopActivity();
        if (context == null) {
            return;
        }

        // Both the target class and the data URI are fixed. The intent is started from the top
        // activity's own context.
        Intent intent = new Intent();
        intent.setData(Uri.parse("zenvelix://home_main"));
        intent.setClassName(context.getPackageName(), "com.taobao.trip.home.HomeActivity");
        context.startActivity(intent);
    }

    //dp
    private static void requestAndRedirect(Request request, String jumpUrl, Bundle extras) {
        // jumpUrl and extras are captured by the callback, so every failure branch can still open
        // the original link.
        sendRequest(request, new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);

                String errorMessage;
                // If reading the error text throws, a fixed reason is used instead, so the
                // fallback navigation still runs.
                try {
                    errorMessage = message.getErrorMsg();
                } catch (Exception e) {
                    errorMessage = "SceneRestoreNet failed";
                    UniApi.getLogger().error("SceneRestoreNet", e);
                }

                redirectOrFallback(jumpUrl, errorMessage, extras);
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                try {
                    // Only a JSONObject response is handled. Any other type makes this callback do
                    // nothing, and no navigation happens.
                    if (message.getResponseData() instanceof JSONObject) {
                        JSONObject data = (JSONObject) message.getResponseData();
                        // A missing "data" object makes this line throw. The catch below then
                        // falls back to jumpUrl.
                        String restoreUrl = data.getJSONObject("data").getString("restoreUrl");

                        // restoreUrl must carry a "url" query parameter. That parameter, not
                        // restoreUrl itself, is the page that gets opened.
                        Map<String, String> params = IntentParserUtils.parseQuery(restoreUrl);
                        if (!params.containsKey(URL_KEY)) {
                            redirectOrFallback(jumpUrl, "SceneRestoreNet return invalid url", extras);
                            return;
                        }

                        GatewayTrackUtils.trackRemoteRouter(request.awakeUrl, restoreUrl);
                        // If the restored page is refused, this goes straight to home and does not
                        // retry jumpUrl.
                        if (!UniApi.f().k(RunningPageStack.getTopActivity(), params.get(URL_KEY), extras)) {
                            jumpToHome();
                        }
                    }
                } catch (Exception e) {
                    UniApi.getLogger().error("SceneRestoreNet", e);
                    redirectOrFallback(jumpUrl, "Exception: " + e, extras);
                }
            }
        });
    }

    private static void sendTrackedRequest(Request request) {
        // Fire-and-forget: a successful reply is ignored, and only failures are reported to
        // tracking.
        sendRequest(request, new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                GatewayTrackUtils.trackRemoteRouterFail(message.getErrorMsg());
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
            }
        });
    }

    private static void sendRequest(Request request, FusionCallBack callBack) {
        // The channel and launch fields are set on the calling thread. The OAID lookup and the
        // dispatch run later on the global executor, so the callback fires asynchronously. For
        // example, a warm launch that is not the first start gives startupType 2 and firstStartup
        // 1.
        final Context context = StaticContext.getContext();
        request.channelId = UniApi.getEnvironment().getTtid();
        request.startupType = DataGateway.getInstance().isWarmLaunch() ? 2 : 1;//	用户启动方式 1 : 冷启动。 2 : 暖启动。
        request.firstStartup = !DataGateway.getInstance().isFirstAppLaunch() ? 1 : 2;//	是否首次启动 1 : 不是。 2 : 是。
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The OAID lookup runs here on the executor thread, not on the caller's thread.
                request.oaid = OpenDeviceId.getOaid(context);
                FusionMessage message = new MTopNetTaskMessage<Request>(request, Response.class) {
                    private static final long serialVersionUID = -2920859012709364639L;

                    // Narrows the result to the Response's data object instead of passing on the
                    // whole response.
                    @Override
                    public Object convertToNeedObject(Object rsp) {
                        /**
                         * 在这里数据转化，如果直接返回rsp就是返回全量。
                         */
                        if (rsp instanceof Response) {
                            return ((Response) rsp).getData();
                        }
                        return super.convertToNeedObject(rsp);
                    }
                };
                message.setFusionCallBack(callBack);
                message.setTimeouts(TIME_OUT);
                FusionBus.getInstance(context).d(message);
            }
        });
    }

    /**
     * The public fields are the request parameters, and API_NAME and VERSION select the remote
     * API. String fields not set by a request method stay null, except oaid and idfa, which start
     * as "".
     */
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.tripcrm.scene.restore";//	API方法名。
        public String VERSION = "1.0";                                      //	API版本号。

        public boolean NEED_SESSION = false;                               //	是否使用sid。
        public boolean NEED_ECODE = false;                                 //	是否使用用户信息。


        public int awakeType;                   //	唤醒类型 0 : message。 1 : dplink。2 : 链接粘贴。3 : 拉起APP
        public String awakeUrl;                 // dp	uri 可写为空字符串 ""
        public String awakeUrlOther;            // unlink	可写为空字符串 ""
        public String imei;                     //	设备IMEI	可写为空字符串 ""
        public String restoreCode;              // 太口令	太口令code 可写为空字符串 ""
        public String pwdContent;               // 链接Code	链接code 可写为空字符串 ""
        public String channelId;                // 渠道号	可写为空字符串 ""
        public String oaid = "";                // oaid	设备标识符	可写为空字符串 ""
        public String idfa = "";                // idfa	设备标识符	iOS专属

        public int startupType;                 //	用户启动方式 1 : 冷启动。 2 : 暖启动。
        public int firstStartup;                //	是否首次启动 1 : 不是。 2 : 是。

        public Request() {
        }
    }

    /**
     * Holds only the reply's data object, which convertToNeedObject passes on.
     */
    public static class Response extends BaseOutDo {
        private JSONObject data;

        public void setData(JSONObject data) {
            this.data = data;
        }

        @Override
        public JSONObject getData() {
            return data;
        }

    }

    /**
     * awakeType 3 marks a plain launch. No navigation is done here: the caller's callback gets the
     * outcome directly.
     */
    public static void requestByLauncher(FusionCallBack fusionCallBack) {
        Request request = new Request();
        request.awakeType = 3;
        sendRequest(request, fusionCallBack);
    }

    public static void requestByDpLink(String jumpUrl, String awakeUrl, Bundle extras) {
        // Nothing is sent without a jumpUrl, because every failure branch navigates to it.
        if(TextUtils.isEmpty(jumpUrl)){
            return;
        }
        Request request = new Request();
        try {
            request.awakeUrl = awakeUrl;
            request.awakeType = 1;

            requestAndRedirect(request, jumpUrl, extras);
        } catch (Exception e) {
            UniApi.getLogger().error("SceneRestoreNet", e);
        }
    }

    /**
     * Uses the same awakeType 2 as requestByRestoreCode. The two differ only in which field,
     * pwdContent or restoreCode, is set.
     */
    public static void requestByPwd(String pwdContent) {
        Request request = new Request();
        request.pwdContent = pwdContent;
        request.awakeType = 2;
        sendTrackedRequest(request);
    }

    public static void requestByRestoreCode(String restoreCode) {
        Request request = new Request();
        request.restoreCode = restoreCode;
        request.awakeType = 2;
        sendTrackedRequest(request);
    }

    /**
     * Uses the same awakeType 0 as requestByUnLink, which differs only by also setting
     * awakeUrlOther.
     */
    public static void requestByPush() {
        Request request = new Request();
        request.awakeType = 0;
        sendTrackedRequest(request);
    }

    public static void requestByUnLink(String awakeUrlOther) {
        Request request = new Request();
        request.awakeUrlOther = awakeUrlOther;
        request.awakeType = 0;
        sendTrackedRequest(request);
    }

}
