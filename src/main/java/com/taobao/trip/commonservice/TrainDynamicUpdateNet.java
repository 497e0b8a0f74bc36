/*
 * Data shapes for one MTOP call. The request carries the client version. The response wraps data
 * holding a client version and a list of stations, and each station is a record of its name,
 * spelling forms and code. These are plain beans with getter and setter pairs, and nothing here
 * sends the call.
 */
package com.taobao.trip.commonservice;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class TrainDynamicUpdateNet {
    public static class TrainDynamicUpdateRequest implements IMTOPDataObject {
        /**
         * API_NAME and VERSION are instance fields rather than constants, so each request object
         * carries the API name and version alongside its clientVersion.
         */
        public String API_NAME = "mtop.trip.train.dynamicUpdate";
        public String VERSION = "1.0";
        public String clientVersion;
        public String getClientVersion() {
            return clientVersion;
        }
        public void setClientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
        }
    }
    
    public static class TrainDynamicUpdateResponse extends BaseOutDo {
        public TrainDynamicUpdateData data;
        @Override
        public Object getData() {
            return data;
        }
        public void setData(TrainDynamicUpdateData data) {
            this.data = data;
        }
    }
    
    public static class TrainDynamicUpdateData implements Serializable {
        public final long serialVersionUID = -3505876917572264607L;
        public String clientVersion;
        public List<Station> stations;
        
        public String getClientVersion() {
            return clientVersion;
        }
        public List<Station> getStations() {
            return stations;
        }
        public void setClientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
        }
        public void setStations(List<Station> stations) {
            this.stations = stations;
        }
    }
    
    /**
     * Holds one station's name, its first-word, full-pinyin and pinyin-code spellings and its tel
     * code, each a private String reached through its getter and setter.
     */
    public static class Station implements Serializable {
        private String firstWord;
        private String fullPinyin;
        private String pinyinCode;
        private String stationName;
        private String telCode;
        public String getFirstWord() {
            return firstWord;
        }
        public String getFullPinyin() {
            return fullPinyin;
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
        public void setFirstWord(String firstWord) {
            this.firstWord = firstWord;
        }
        public void setFullPinyin(String fullPinyin) {
            this.fullPinyin = fullPinyin;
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
