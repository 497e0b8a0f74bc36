/*
 * Models the flight location-suggest call: a request that copies the device location into its
 * fields, a response that wraps the returned data, and the data holding the located city, nearby
 * cities and a notice. A caller fills CSFlightLocationRequest through setLocationData, sends it
 * under API_NAME and VERSION, and reads CSFlightLocationData from
 * CSFlightLocationResponse.getData, using isLegal to decide whether the result has anything to
 * show.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.net;

import android.text.TextUtils;

import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;

import mivevan.android.location.LocationVO;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CSFlightLocationNet {
    /**
     * Result payload: the located city, nearby alternatives and a notice text, any of which may be
     * null.
     */
    public static class CSFlightLocationData implements Serializable {
        private CityEntryData locationEntry;
        private List<CityEntryData> nearbyEntryList;
        private String notice;

        public CityEntryData getLocationEntry() {
            return this.locationEntry;
        }

        public List<CityEntryData> getNearbyEntryList() {
            return this.nearbyEntryList;
        }

        public String getNotice() {
            return this.notice;
        }

        public boolean isLegal() {
            // True when there is a notice, a located city, or both; false only when notice is null
            // or empty and locationEntry is null, e.g. notice "" with no entry gives false, while
            // notice "x" with no entry gives true. nearbyEntryList plays no part.
            return (TextUtils.isEmpty(this.notice) && this.locationEntry == null) ? false : true;
        }

        public void setLocationEntry(CityEntryData locationEntry) {
            this.locationEntry = locationEntry;
        }

        public void setNearbyEntryList(List<CityEntryData> list) {
            this.nearbyEntryList = list;
        }

        public void setNotice(String str) {
            this.notice = str;
        }
    }

    /**
     * Response wrapper; getData returns the payload kept in responseData and is null until setData
     * is called.
     */
    public static class CSFlightLocationResponse extends BaseOutDo {
        private CSFlightLocationData responseData;

        @Override // mtopsdk.mtop.domain.BaseOutDo
        public CSFlightLocationData getData() {
            return this.responseData;
        }

        public void setData(CSFlightLocationData cSFlightLocationData) {
            this.responseData = cSFlightLocationData;
        }
    }

    /**
     * Request body; the nine location fields stay null or 0.0 until setLocationData copies a
     * LocationVO into them.
     */
    public static class CSFlightLocationRequest implements IMTOPDataObject {
        private String address;
        private String city;
        private String cityDivisionId;
        private String country;
        private String district;
        private String iataCode;
        private double latitude;
        private double longitude;
        private String province;
        /**
         * API name and version travel as public fields of each request instance rather than as
         * constants.
         */
        public String API_NAME = "mtop.zenvelix.flight.flybd.suggest.suggestLocation";
        public String VERSION = "1.0";

        public String getAddress() {
            return this.address;
        }

        public String getCity() {
            return this.city;
        }

        public String getCityDivisionId() {
            return this.cityDivisionId;
        }

        public String getCountry() {
            return this.country;
        }

        public String getDistrict() {
            return this.district;
        }

        public String getIataCode() {
            return this.iataCode;
        }

        public double getLatitude() {
            return this.latitude;
        }

        public double getLongitude() {
            return this.longitude;
        }

        public String getProvince() {
            return this.province;
        }

        /**
         * A null LocationVO leaves every field as it was. cityDivisionId takes the location's city
         * code.
         */
        public void setLocationData(LocationVO locationVO) {
            if (locationVO != null) {
                this.longitude = locationVO.getLongtitude();
                this.latitude = locationVO.getLatitude();
                this.country = locationVO.getCountry();
                this.province = locationVO.getProvince();
                this.city = locationVO.getCity();
                this.cityDivisionId = locationVO.getCityCode();
                this.district = locationVO.getDistrict();
                this.address = locationVO.getAddress();
                this.iataCode = locationVO.getIataCode();
            }
        }
    }
}
