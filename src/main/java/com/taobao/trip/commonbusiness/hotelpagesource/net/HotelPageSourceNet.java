/*
 * Builds and sends a POST request for page resources, then unpacks the first entry of the
 * response's "cross-hotel" list into a HotelSourceData. getHotelPageSource starts from the
 * caller's extras, adds the order id and a fixed client value, and sets the scene, business and
 * position fields by business type. It then hands the message to the fusion bus with the caller's
 * callback. The Response's data is a HotelPageSourceData, whose getHotelPageSourceData returns
 * null when any level of the payload is missing or parsing throws.
 */
package com.taobao.trip.commonbusiness.hotelpagesource.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.trip.commonbusiness.hotelpagesource.HotelSourceBizType;
import com.taobao.trip.commonbusiness.hotelpagesource.bean.HotelSourceData;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class HotelPageSourceNet {

    public static <T> MTopNetTaskMessage getHotelPageSource(String pageCode,
                                                            HotelSourceBizType bizType,
                                                            String crossTpOrderId,
                                                            JSONObject extParams,
                                                            FusionCallBack callBack) {
        HotelPageSourceNet.Request request = new HotelPageSourceNet.Request();
        JSONObject jsonObject = new JSONObject();
        // Extras are used only when given; a positionSpms read from them survives only when
        // bizType matches none of the three branches, since each branch overwrites it.
        if (extParams != null) {
            jsonObject = new JSONObject(extParams);
            request.positionSpms = extParams.getString("positionSpms");
        }
        jsonObject.put("crossTpOrderId", crossTpOrderId);
        jsonObject.put("client", "zenvelix");

        // HOTEL asks for the poi position only, while TRAIN and AIR ask for both hotel and poi;
        // any other bizType, null included, sets no sceneCode or business key.
        if (bizType == HotelSourceBizType.HOTEL) {
            jsonObject.put("sceneCode", "payDetail");
            jsonObject.put("business", "hotel");
            request.positionSpms = "cross-poi";
        } else if (bizType == HotelSourceBizType.TRAIN) {
            jsonObject.put("sceneCode", "home");
            jsonObject.put("business", "train");
            request.positionSpms = "cross-hotel,cross-poi";
        } else if (bizType == HotelSourceBizType.AIR) {
            jsonObject.put("sceneCode", "home");
            jsonObject.put("business", "air");
            request.positionSpms = "cross-hotel,cross-poi";
        }
        request.extParams = jsonObject;
        // The spm is the page code prefixed with "181."; a null pageCode gives "181.null" by
        // string concatenation.
        request.spm = ("181." + pageCode);
        MTopNetTaskMessage<HotelPageSourceNet.Request> hotelPageSourceNetMessage = new MTopNetTaskMessage<>(
            request, HotelPageSourceNet.Response.class);
        // The callback is attached before the message is sent, so it is already in place when the
        // bus reports the result.
        hotelPageSourceNetMessage.setFusionCallBack(callBack);
        hotelPageSourceNetMessage.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
        FusionBus.getInstance(StaticContext.getContext()).sendMessage(hotelPageSourceNetMessage);
        return hotelPageSourceNetMessage;
    }

    /**
     * The upper-case fields carry the API name, its version and the encode and session flags; the
     * lower-case fields carry the request parameters.
     */
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.zenvelix.crm.pageresources";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;

        public JSONObject extParams;
        public String spm;
        public String positionSpms;
    }

    public static class Response extends BaseOutDo {
        private HotelPageSourceData data;

        public void setData(HotelPageSourceData data) {
            this.data = data;
        }

        @Override
        public HotelPageSourceData getData() {
            return data;
        }
    }

    public static class HotelPageSourceData implements IMTOPDataObject {

        public HotelPageSourceNet.HotelPageSourceData.ResultBean result;

        /**
         * Only element 0 of result.crossOverBean.data is used; an empty list or a null at any
         * level yields null. The element is written back to a JSON string and parsed again so
         * fastjson maps its keys onto HotelSourceData. Any Throwable is logged with its message
         * and also yields null.
         */
        public HotelSourceData getHotelPageSourceData() {
            try {
                if (result != null
                    && result.crossOverBean != null
                    && result.crossOverBean.data != null
                    && result.crossOverBean.data.size() > 0) {
                    String jsonString = result.crossOverBean.data.get(0).toJSONString();
                    return JSON.parseObject(jsonString, HotelSourceData.class);
                }
            } catch (Throwable e) {
                UniApi.getLogger().e("getHotelPageSourceData", e.getMessage());
            }
            return null;
        }

        public static class ResultBean implements Serializable {
            /**
             * Binds the response key "cross-hotel", which is not a legal Java identifier, to this
             * field.
             */
            @JSONField(name = "cross-hotel")
            public HotelPageSourceNet.HotelPageSourceData.ResultBean.CrossOverBean crossOverBean;

            public static class CrossOverBean implements Serializable {
                public List<JSONObject> data;
            }
        }
    }

}
