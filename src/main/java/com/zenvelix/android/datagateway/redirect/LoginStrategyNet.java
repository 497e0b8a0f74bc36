/*
 * Posts the device login-strategy request through the fusion bus and reports the outcome to the
 * caller's callback. The message unwraps a Response to its data object. Dynamic parameters are
 * attached only when a non-empty map is given, and the two-argument overload passes none.
 */
package com.zenvelix.android.datagateway.redirect;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class LoginStrategyNet {

    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.travelbase.user.deviceLoginStrategyConfig";//	API方法名。
        public String VERSION = "1.0";                                      //	API版本号。

        public boolean NEED_SESSION = false;                               //	是否使用sid。
        public boolean NEED_ECODE = false;                                 //	是否使用用户信息。

        public Request() {
        }
    }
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

    public static void request(Context context,FusionCallBack callback){
        // Same as the three-argument form, with no dynamic parameters.
        request(context,null,callback);
    }

    public static void request(Context context,Map<String,String> map,FusionCallBack callback){
        Request request = new Request();
        MTopNetTaskMessage message = new MTopNetTaskMessage<Request>(request, Response.class) {
            private static final long serialVersionUID = 802933071743932411L;

            @Override
            public Object convertToNeedObject(Object rsp) {

                if (rsp instanceof Response) {
                    return ((Response) rsp).getData();
                }
                return super.convertToNeedObject(rsp);
            }
        };
        // A null or empty map leaves the message without dynamic parameters.
        if (map != null && !map.isEmpty()) {
            message.setDynamicParams(map);
        }
        message.setFusionCallBack(callback);
        // No timeout is set here, unlike the scene-restore request, so the bus default applies.
        FusionBus.getInstance(context).sendMessage(message);
    }
    
}
