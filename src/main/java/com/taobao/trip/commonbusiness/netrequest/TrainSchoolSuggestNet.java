/*
 * Holds the request and response types for a school-suggestion mtop call. The request carries a
 * keyword and a maximum result count, and the response wraps a list of province-university
 * records.
 */
package com.taobao.trip.commonbusiness.netrequest;

import com.taobao.trip.commonservice.db.bean.TripProvinceUniversity;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class TrainSchoolSuggestNet {
    public static class TrainSchoolSuggestData implements Serializable {

        public List<TripProvinceUniversity> schoolSuggest;
        private static final long serialVersionUID = 2750083416905489008L;
    }

    public static class TrainSchoolSuggestRequest implements IMTOPDataObject {

        public String API_NAME = "mtop.trip.train.schoolSuggest";
        public String VERSION = "1.0";
        public String keyword;
        /**
         * The maximum size is held as the string "1000" unless a caller overwrites it before
         * sending.
         */
        public String maxSize = "1000";
    }

    public static class TrainSchoolSuggestResponse extends BaseOutDo {
        private TrainSchoolSuggestData data;
        public void setData(TrainSchoolSuggestData data) {
            this.data = data;
        }

        @Override
        public Object getData() {
            return data;
        }
    }
}
