/*
 * Describes the remote call for the hotel cross-sale home component. The request carries a fixed
 * API name and version plus city code, region, scene and city name. The response keeps its payload
 * as raw text, which the overridden getData returns.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel.net;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class HotelCrossNet implements Serializable{

    public static class HotelCrossResponse extends BaseOutDo implements Serializable{

        /**
         * Unparsed payload text, stored as given by setData and returned unchanged.
         */
        private String data;


        public void setData(String data) {
            this.data = data;
        }

        @Override
        public String getData() {
            return this.data;
        }
    }

    public static class HotelCrossRequest implements IMTOPDataObject, Serializable{

        /**
         * API_NAME and VERSION are instance fields with fixed defaults, so every request object
         * carries them next to its query fields.
         */
        public String API_NAME = "mtop.trip.hotel.cross.homeComponent";
        public String VERSION = "1.0";
        public String cityCode;
        public String region;
        public String scene;
        public String cityName;

    }

}
