/*
 * Request and response shapes for the city-list service call. BaseCSProxy.processRequest fills
 * bizType on a CityListRequest before it is sent, and the response's getData returns the typed
 * payload stored with setData.
 */
package com.taobao.trip.commonbusiness.cityselect.data.net;

import java.io.Serializable;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

@SuppressWarnings("serial")
public class CSCityListNet implements Serializable {

    public static class CityListRequest implements IMTOPDataObject, Serializable {
        public String API_NAME = "mtop.trip.common.generalCityService";
        public String VERSION = "1.0";
        public String bizType;
        public String dataVersion;
        public Map<String, Object> extParam;
        public Integer queryCityType;
        public Integer sceneType;
        public int region;
        public int subType;
        public String extOption;

    }
    public static class ExtOption implements Serializable{
        public Boolean hasHkTwMo;
        public Boolean showSuggestTopic;
        public Boolean disableCountry;
        public Boolean disableHkTwMo;
    }
    public static class CityListResponse extends BaseOutDo implements Serializable {

        private CityListResponseData data;

        public void setData(CityListResponseData d) {
            data = d;
        }

        /**
         * Narrows the base getter's return type, so callers receive CityListResponseData without a
         * cast.
         */
        @Override
        public CityListResponseData getData() {
            return data;
        }
    }
}
