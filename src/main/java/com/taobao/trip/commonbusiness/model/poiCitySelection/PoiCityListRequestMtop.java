/*
 * Sends the city-list request over FusionBus and reports the outcome to the caller's
 * PoiCityListListener. queryPoiCityList builds a PoiCityListQuery.Request, wraps it in a POST
 * MTopNetTaskMessage bound to PoiCityListQuery.Response, and attaches a callback. The onFinish
 * path hands the parsed data to the listener, and onFailed hands it the error code and message.
 * onStart, onProgress and onCancel only log, so a cancelled request never reaches the listener.
 */
package com.taobao.trip.commonbusiness.model.poiCitySelection;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.uniapi.UniApi;

public class PoiCityListRequestMtop {

    private final String TAG  = PoiCityListRequestMtop.class.getName();
    /**
     * Created on the first getInstance call and reused after that; the class holds no other state.
     */
    private static PoiCityListRequestMtop mPoiCityListRequestMtop;

    public static PoiCityListRequestMtop getInstance() {
        if (mPoiCityListRequestMtop == null) {
            mPoiCityListRequestMtop = new PoiCityListRequestMtop();
        }
        return mPoiCityListRequestMtop;
    }

    /**
     * Looked up from the static application context on each send rather than kept in a field.
     */
    private FusionBus getFusionBus() {
        return FusionBus.getInstance(StaticContext.getContext());
    }
    public void queryPoiCityList(String poiTypeStr, String citysUpdateFlag, final PoiCityListListener poiCityListListener) {
        UniApi.getLogger().d(TAG, "queryPoiCityList 查询服务端数据");
        PoiCityListQuery.Request request = new PoiCityListQuery.Request();
        request.setPoiType(poiTypeStr);
        request.setCitysUpdateFlag(citysUpdateFlag);

        // Passing Response.class tells the message which type to build from the reply, which is
        // why onFinish can cast getResponseData to it.
        MTopNetTaskMessage<PoiCityListQuery.Request> message = new MTopNetTaskMessage<PoiCityListQuery.Request>
            (request, PoiCityListQuery.Response.class);

        message.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                UniApi.getLogger().d(TAG, "onStart");
            }

            @Override
            public void onProgress(FusionMessage msg) {
                super.onProgress(msg);
                UniApi.getLogger().d(TAG, "onProgress");
            }

            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);
                UniApi.getLogger().d(TAG, "onFinish");
                PoiCityListQuery.Response mPoiCityListResponse;

                PoiCityListResponseData responseData;
                mPoiCityListResponse = (PoiCityListQuery.Response) msg.getResponseData();
                // The inner data, null included, is passed on as-is; checking success or msgCode
                // is left to the listener.
                responseData = mPoiCityListResponse.getData();
                poiCityListListener.callBackPoiCityListResult(responseData);

            }

            @Override
            public void onCancel() {
                super.onCancel();
                UniApi.getLogger().d(TAG, "onCancel");
            }

            @Override
            public void onFailed(FusionMessage msg) {
                super.onFailed(msg);
                UniApi.getLogger().d(TAG, "onFailed msg.getErrorCode()=" + msg.getErrorCode() + " getErrorMsg()="
                    + msg.getErrorMsg());
    
                    UniApi.getLogger().d(TAG, "queryFlightStateData onFailed " +
                        "msg.getErrorCode()=" + msg.getErrorCode() + " getErrorMsg()=" + msg.getErrorMsg());
                    // After logging, the error code and message go to the listener unchanged.
                    poiCityListListener.onFailed(msg.getErrorCode(), msg.getErrorMsg());

            }
        });
        getFusionBus().sendMessage(message);
    }

}
