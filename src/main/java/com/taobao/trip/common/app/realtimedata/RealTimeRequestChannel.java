/*
 * Turns locally stored actions into a real-time request according to a strategy bean.
 * requestAction flattens the actions with RealTimeDataUtils.parseLocalData, then either hands them
 * straight back (USER_CONTROL) or lets the bean's request params copy them into its MTOP request
 * and sends it (AFTER_TAP). sendRequest posts that request over FusionBus and, for the RIGHT_NOW
 * callback strategy, returns local and remote data together under the caller's request UUID.
 */
package com.taobao.trip.common.app.realtimedata;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.uniapi.UniApi;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RealTimeRequestChannel {

    /**
     * Runs the MTOP call as a POST through FusionBus, with the response deserialized into
     * RealTimeResponse.
     */
    private static void sendRequest(Context context, String requestUUID,
                                    IMTOPDataObject mtopRequest, JSONObject localActions,
                                    RealTimeCallbackStrategy callbackStrategy,
                                    IRealTimeDataCallBack callback) {

        MTopNetTaskMessage mTopNetTaskMessage = new MTopNetTaskMessage<>(mtopRequest,
            RealTimeResponse.class);
        mTopNetTaskMessage.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
        mTopNetTaskMessage.setFusionCallBack(
            new FusionCallBack() {
                @Override
                public void onFinish(FusionMessage fusionMessage) {
                    super.onFinish(fusionMessage);

                    try {
                        RealTimeResponse dataResponse = (RealTimeResponse) fusionMessage
                            .getResponseData();
                        // A missing response or empty data goes through onFailed, so the caller
                        // gets a failure instead of silence.
                        if (dataResponse == null || dataResponse.getData() == null) {
                            onFailed(fusionMessage);
                            return;
                        }
                        // Only RIGHT_NOW delivers a success; under any other callback strategy a
                        // good response is received but not passed on here.
                        if (callbackStrategy == RealTimeCallbackStrategy.RIGHT_NOW
                            && callback != null) {
                            RealTimeDataBean data = new RealTimeDataBean();
                            data.setLocalDataResult(localActions);
                            data.setRequestResult(dataResponse.getData());
                            callback.onFinish(requestUUID, data);
                        }
                    } catch (Exception e) {
                        UniApi.getLogger().e("RealTimeRequestChannel", e.getMessage());
                    }
                }

                @Override public void onFailed(FusionMessage fusionMessage) {
                    super.onFailed(fusionMessage);
                    try {
                        // A null callback makes this call throw, which is caught and only logged.
                        callback.onFailed(fusionMessage);
                    } catch (Exception e) {
                        UniApi.getLogger().e("RealTimeRequestChannel", e.getMessage());
                    }
                }
            });
        FusionBus.getInstance(context).sendMessage(mTopNetTaskMessage);
    }

    /**
     * Returns requestUUID only when a network request was actually sent; null means no request was
     * sent, either because USER_CONTROL already answered or because the bean, strategy or MTOP
     * request was missing.
     */
    public static String requestAction(Context context, RealTimeStrategyBean realTimeStrategyBean,
                                       JSONArray ltActions, IRealTimeDataCallBack callBack,
                                       String requestUUID) {
        if (realTimeStrategyBean == null) {
            return null;
        }
        JSONObject localActions = RealTimeDataUtils.parseLocalData(ltActions);
        RealTimeRequestStrategy requestStrategy = realTimeStrategyBean.getRequestStrategy();
        if (requestStrategy != null){
            switch (requestStrategy){
                // Answers synchronously with only the local records, before requestAction returns
                // null.
                case USER_CONTROL:
                    RealTimeDataBean data = new RealTimeDataBean();
                    data.setLocalDataResult(localActions);
                    callBack.onFinish(requestUUID,data);
                    break;
                case AFTER_TAP:
                    IMTOPDataObject mtopRequest = realTimeStrategyBean.getMtopRequest();
                    IRealTimeRequestParams requestParams = realTimeStrategyBean.getIRequestParams();
                    // Without an MTOP request the AFTER_TAP case falls through to null and no
                    // callback fires; with one, the optional params object fills it from
                    // localActions before sending.
                    if(mtopRequest != null){
                        if (requestParams != null){
                            requestParams.setRequestParams(localActions, mtopRequest);
                        }
                        sendRequest(context, requestUUID, mtopRequest, localActions,
                            realTimeStrategyBean.getCallbackStrategy(), callBack);
                        return requestUUID;
                    }
                    break;
            }
        }
        return null;
    }

}
