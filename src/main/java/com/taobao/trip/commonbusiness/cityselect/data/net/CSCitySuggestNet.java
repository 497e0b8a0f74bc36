/*
 * Request, response and parameter types for the city suggestion search. There are two response
 * shapes. The V1 response receives a CSSuggestResponse that is already typed.
 * CSCitySuggestResponse receives raw JSON text and extracts the model from a nested path before
 * mapping it. SuggestParam groups the search inputs, such as keyword, region and display limit.
 */
package com.taobao.trip.commonbusiness.cityselect.data.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

@SuppressWarnings("serial")
public class CSCitySuggestNet {

    public static class CSCitySuggestRequest implements IMTOPDataObject {

        public String API_NAME = "mtop.trip.fcecore.api.mget";
        public String VERSION = "2.0";

        public String source;
        public String sids;
        public String params;
        public String keyWord;
        public String rids;
        public String extParams;
        public String pressureUserId;
        public Integer region;
        public String extParam;
        public int subType;
        public String bizType;

    }

    public static class CSCitySuggestResponseV1 extends BaseOutDo {
        private CSSuggestResponse data;

        public void setData(CSSuggestResponse d) {
            data = d;
        }

        @Override
        public CSSuggestResponse getData() {
            return data;
        }
    }

    public static class CSCitySuggestResponse extends BaseOutDo {
        private CSSuggestResponse responseData;

        /**
         * Walks data, then the fixed numeric key, then data, then model, and stops silently at the
         * first missing level. Only the model object is mapped, so
         * {"data":{"44450":{"data":{"model":{...}}}}} yields a parsed CSSuggestResponse. Empty
         * input, a broken path or a parse error leave responseData as it was (null if never set),
         * and errors are only logged.
         */
        public void setData(String data) {
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = JSON.parseObject(data);
                    if (jsonObject != null) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        if (dataObj != null) {
                            JSONObject resultObj = dataObj.getJSONObject("44450");
                            if (resultObj != null) {
                                JSONObject modelObj = resultObj.getJSONObject("data");
                                if (modelObj != null) {
                                    JSONObject obj = modelObj.getJSONObject("model");
                                    if (obj != null) {
                                        // Serialising the model back to text lets fastjson bind it
                                        // to the typed class in a single call.
                                        String json = obj.toString();
                                        responseData = JSON.parseObject(json, CSSuggestResponse.class);
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    UniApi.getLogger().warn("CitySelect", throwable);
                }
            }
        }

        @Override
        public CSSuggestResponse getData() {
            return responseData;
        }
    }
    public static class SuggestParam implements Serializable {
        private String bizType;
        private String keyWord;
        /**
         * The boxed Integer fields can stay null when never set, unlike sversion, which always
         * holds a value and starts at 20.
         */
        private Integer region;
        private Integer showLimit;
        private Map<String, Object> extraData;
        public String appVersion;
        public int sversion = 20;
        public String stationId;
        public String stationName;
        public String stationIds;
        public String areaName;
        public String areaCode;
        public String scene;
        public String hotelClientParam;
        public String getBizType() {
            return bizType;
        }

        public void setBizType(String bizType) {
            this.bizType = bizType;
        }

        public String getKeyWord() {
            return keyWord;
        }

        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }

        public Map<String, Object> getExtraData() {
            return extraData;
        }

        public void setExtraData(Map<String, Object> extraData) {
            this.extraData = extraData;
        }

        public Integer getRegion() {
            return region;
        }

        public void setRegion(Integer region) {
            this.region = region;
        }

        public Integer getShowLimit() {
            return showLimit;
        }

        public void setShowLimit(Integer showLimit) {
            this.showLimit = showLimit;
        }
    }
}
