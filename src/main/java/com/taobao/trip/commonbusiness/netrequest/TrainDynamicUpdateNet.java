/*
 * Groups the request, response and payload types for one mtop call that sends a client version and
 * receives a list of train stations. A TrainDynamicUpdateRequest carries the API name, the version
 * and a clientVersion. The matching TrainDynamicUpdateResponse holds a TrainDynamicUpdateData,
 * which pairs a returned clientVersion with a list of Station records. The types share no state;
 * the response is filled through setData and read back through getData.
 */
package com.taobao.trip.commonbusiness.netrequest;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class TrainDynamicUpdateNet {

    public static class TrainDynamicUpdateData implements Serializable {

        public String clientVersion;
        public List<Station> stations;
        /**
         * Changing this value makes instances serialized under the old value fail to deserialize
         * into this class.
         */
        private static final long serialVersionUID = 4222677307612298976L;

        public String getClientVersion() {
            return clientVersion;
        }

        public List<Station> getStations() {
            return
                    stations;
        }

        public void setClientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
        }

        public void setStations(List<Station> stations) {
            this.stations = stations;
        }
    }

    public static class TrainDynamicUpdateRequest implements IMTOPDataObject {

        /**
         * API name and version are public instance fields rather than constants, so each request
         * object carries its own copy and a caller can change them on that instance alone.
         */
        public String API_NAME = "mtop.trip.train.dynamicUpdate";
        public String VERSION = "2.0";
        public String clientVersion;

        public String getClientVersion() {
            return clientVersion;
        }

        public void setClientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
        }
    }

    public static class TrainDynamicUpdateResponse extends BaseOutDo {

        private TrainDynamicUpdateData data;

        public void setData(TrainDynamicUpdateData data) {
            this.data = data;
        }

        /**
         * Returns the stored TrainDynamicUpdateData typed only as Object, so callers must cast it;
         * it stays null until setData runs.
         */
        @Override
        public Object getData() {
            return data;
        }
    }


    public static class Station implements Serializable {

        /**
         * Each Serializable class keeps its own id; this one is independent of the data class's
         * value above.
         */
        private static final long serialVersionUID = 4513693699953009327L;
        public String stationName;
        public String firstWord;
        public String pinyinCode;
        public String fullPinyin;
        /**
         * These three fields start as empty strings while the other string fields start as null,
         * so an unset hot, city level or near-station value reads as "" rather than null.
         */
        public String stationHot ="";
        public String cityLevel="";
        public String nearStation="";
        public String telCode;

        public String getCityLevel() {
            return cityLevel;
        }

        public String getFirstWord() {
            return firstWord;
        }

        public String getFullPinyin() {
            return fullPinyin;
        }

        /**
         * The getter and setter named hot read and write the stationHot field, so JavaBeans-style
         * property mapping sees a property called hot, not stationHot.
         */
        public String getHot() {
            return stationHot;
        }

        public String getNearStation() {
            return nearStation;
        }

        public String getPinyinCode() {
            return pinyinCode;
        }

        public String getStationName() {
            return stationName;
        }

        public String getTelCode() {
            return telCode;
        }

        public void setCityLevel(String cityLevel) {
            this.cityLevel = cityLevel;
        }

        public void setFirstWord(String firstWord) {
            this.firstWord = firstWord;
        }

        public void setFullPinyin(String fullPinyin) {
            this.fullPinyin = fullPinyin;
        }

        public void setHot(String hot) {
            this.stationHot = hot;
        }

        public void setNearStation(String nearStation) {
            this.nearStation = nearStation;
        }

        public void setPinyinCode(String pinyinCode) {
            this.pinyinCode = pinyinCode;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public void setTelCode(String telCode) {
            this.telCode = telCode;
        }
    }

}
