/*
 * Builds the guess-you-like network request and sends it through the fusion message bus. Both
 * public entry points call sendRequest and differ only in the name placed in the request; the
 * caller's callback receives the result. The request carries the app version, the serialized
 * parameters and, when a cached location exists, its fields. The reply is parsed into Response.
 */
package com.taobao.trip.commonbusiness.guesslikev2.net;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.util.Utils;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class GuessLikeNet {

    private static final String GUESS_YOU_LIKE = "trip_common_guess_you_like";
    private static final String SINGLE_GUESS_YOU_LIKE ="trip_common_guess_you_like_single";

    private static void sendRequest(Context context, String apiName, String requestParams, FusionCallBack callback) {

        Request request = new Request();
        request.name = apiName;
        request.version = Utils.GetAppVersion(context);
        request.args =  requestParams;
        // Uses only the cached location and never fetches a fresh one. With no cached location,
        // all four location fields stay null.
        LocationVO locationVO = LocationManager.getInstance().getCachedLocation();
        if (locationVO != null) {
            if (!TextUtils.isEmpty(locationVO.getCityCode())) {
                request.cityCode = locationVO.getCityCode();
            }
            if (!TextUtils.isEmpty(locationVO.getCity())) {
                request.cityName = locationVO.getCity();
            }
            // A coordinate of exactly 0.0 is treated as unknown and left null; any other value is
            // sent as text, so 30.25 becomes "30.25".
            if(locationVO.getLatitude() != 0.0){
                request.latitude = locationVO.getLatitude() + "";
            }
            if(locationVO.getLongtitude() != 0.0){
                request.longitude = locationVO.getLongtitude() + "";
            }
        }
        // Response.class tells the message which type to parse the reply into, and the callback is
        // attached before the message is sent.
        FusionMessage message = new MTopNetTaskMessage<Request>(request, Response.class);
        message.setFusionCallBack(callback);
        FusionBus.getInstance(context).sendMessage(message);
    }

    public static void requestGuessYouLike(Context context,GuessListRequestParams params, FusionCallBack callback){
        // params must be non-null; its toParamsString output becomes the request's args.
        sendRequest(context,GUESS_YOU_LIKE,params.toParamsString(),callback);
    }

    public static void requestSingleGuessYouLike(Context context, GuessListRequestParams params, FusionCallBack callback){
        sendRequest(context,SINGLE_GUESS_YOU_LIKE,params.toParamsString(),callback);
    }

    public static class Response extends BaseOutDo{

        /**
         * Raw reply payload, returned unchanged by getData.
         */
        public JSONObject data;

        @Override
        public JSONObject getData() {
            return data;
        }
    }

    public static class Request implements IMTOPDataObject,Serializable{
        private static final long serialVersionUID = -5542178943153974357L;
        /**
         * Fixed API name and version sent with every request; the name and version fields below
         * carry the per-call API name and the app version.
         */
        public final String API_NAME = "mtop.trip.ssif.pattern.guessyoulike";
        public final String VERSION = "1.0";

        public String cityCode;
        public String cityName;
        public String latitude;
        public String longitude;
        public String args = null;
        public String bizType = "guessyoulike";
        public String name = null;
        public String version = null;
        public String platform = "android";
    }
}
