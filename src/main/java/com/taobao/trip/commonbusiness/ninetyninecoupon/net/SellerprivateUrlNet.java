/*
 * Asks over MTOP for a seller's private chat link for a trip, posting through the fusion bus.
 * requsetData wraps the Request in a message whose reply class is Response, which types the
 * payload as GeneralApplyBean. It sets the caller's callback and dynamic parameters parsed from a
 * JSON string, then sends the message.
 */
package com.taobao.trip.commonbusiness.ninetyninecoupon.net;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.ninetyninecoupon.bean.GeneralApplyBean;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 根据行程获取商家私聊链接 1.0
 *
 */
public class SellerprivateUrlNet implements Serializable {


    public static void requsetData(SellerprivateUrlNet.Request request, FusionCallBack fusionCallBack, String mTitle) {
        try {


            MTopNetTaskMessage<SellerprivateUrlNet.Request> message = new MTopNetTaskMessage<>(request,
                    SellerprivateUrlNet.Response.class);

            message.setFusionCallBack(fusionCallBack);
            // mTitle must parse to a JSON object. Bad JSON, or an array that fails the Map cast,
            // throws and is caught below, so the request is never posted.
            Map<String, String> params = (Map<String, String>) JSON.parse(mTitle);
            message.setDynamicParams(params);
            FusionBus.getInstance(StaticContext.getContext()).sendMessage(message);

        } catch (Throwable e) {
            // Failures are only logged; the callback gets no signal from this method.
            UniApi.getLogger().error("SellerprivateUrlNet", e);
        }

    }


    public static class Response extends BaseOutDo implements Serializable {


        private GeneralApplyBean data;

        @Override
        public GeneralApplyBean getData() {
            return data;
        }
        public void setData(
                com.taobao.trip.commonbusiness.ninetyninecoupon.bean.GeneralApplyBean data) {
            this.data = data;
        }
    }


    public static class Request implements IMTOPDataObject, Serializable {

        /**
         * Public instance fields that name the MTOP API and version this request targets.
         */
        public String API_NAME = "mtop.zenvelix.tripbp.wireless.query.sellerprivateurl";
        public String VERSION = "1.0";

    }

}
