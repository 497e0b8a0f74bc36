/*
 * Sends the general apply request over MTOP through the fusion bus and types its reply as a
 * GeneralApplyBean. requsetData wraps the caller's Request in a message that names Response as the
 * reply class. It attaches the caller's callback and dynamic parameters parsed from a JSON string,
 * then posts the message.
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
 * 用户申请 1.0
 *
 */
public class GeneralApplyNet implements Serializable {


    public static void requsetData(GeneralApplyNet.Request request, FusionCallBack fusionCallBack, String mTitle) {
        try {


            MTopNetTaskMessage<GeneralApplyNet.Request> message = new MTopNetTaskMessage<>(request,
                    GeneralApplyNet.Response.class);

            message.setFusionCallBack(fusionCallBack);
            // mTitle must be a JSON object. A malformed string, or a JSON array that fails the Map
            // cast, throws here and falls into the catch below, so no request is posted.
            Map<String, String> params = (Map<String, String>) JSON.parse(mTitle);
            message.setDynamicParams(params);
            FusionBus.getInstance(StaticContext.getContext()).sendMessage(message);

        } catch (Throwable e) {
            // Every failure while building or posting is only logged; nothing here notifies the
            // callback.
            UniApi.getLogger().error("GeneralApplyNet", e);
        }

    }


    public static class Response extends BaseOutDo implements Serializable {


        /**
         * Holds the reply payload, which getData returns typed in place of the BaseOutDo accessor.
         */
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
        public String API_NAME = "mtop.zenvelix.tripbp.general.apply";
        public String VERSION = "1.0";

    }

}
