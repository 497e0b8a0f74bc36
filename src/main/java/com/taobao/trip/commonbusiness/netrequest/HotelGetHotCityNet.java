/*
 * Asks for hot cities in the same country as a given city code and returns them as suggestion
 * entries. The request carries only cityCode, as a String. Each HotelSuggestVo stores cityCode as
 * an int, along with names, ids, level, region, popularity and a free-form sgHidden map. All state
 * lives in plain fields, read and written through getters and setters that make no checks.
 */
package com.taobao.trip.commonbusiness.netrequest;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class HotelGetHotCityNet {
    public static class HotelGetHotCityRequest implements IMTOPDataObject{
        public String API_NAME = "mtop.trip.hotel.suggestHotCityInSameCountry";
        public String VERSION = "1.0";
        /**
         * A String here, while HotelSuggestVo.cityCode is an int, so a value read from getCityCode
         * must be converted before it is reused in this request.
         */
        public String cityCode ;
    }

    public static class HotelGetHotCityResponse extends BaseOutDo{

        private HotelGetHotCityData data;

        public void setData(HotelGetHotCityData data) {
            this.data = data;
        }

        @Override
        public HotelGetHotCityData getData() {
            return data;
        }
    }

    public static class HotelGetHotCityData implements Serializable{
        /**
         * Public and uninitialized, so it is null until something assigns it; check it before
         * iterating.
         */
        public List<HotelSuggestVo> result;
    }

    public static class HotelSuggestVo implements Serializable {

        /**
         * Primitive fields default to 0 or false when never set. A 0 id or destinationID can
         * therefore mean either a real zero or a value that was never filled in.
         */
        private int cityCode;
        private String countryName;
        private long destinationID;
        private String displayName;
        private String dstName;
        private long hot;
        private long id;
        private int level;
        private String levelDisplayName;
        private int region;
        private Map<String, Object> sgHidden;
        private int subLevel;
        private String suggestName;
        private boolean suggest;

        public int getCityCode() {
            return cityCode;
        }

        public String getCountryName() {
            return countryName;
        }

        public long getDestinationID() {
            return destinationID;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getDstName() {
            return dstName;
        }

        public long getHot() {
            return hot;
        }

        public long getId() {
            return id;
        }

        public int getLevel() {
            return level;
        }

        public String getLevelDisplayName() {
            return levelDisplayName;
        }

        public int getRegion() {
            return region;
        }

        /**
         * Returns the stored map itself, so changes made through the returned map change this
         * entry's data.
         */
        public Map<String, Object> getSgHidden() {
            return sgHidden;
        }

        public int getSubLevel() {
            return subLevel;
        }

        public String getSuggestName() {
            return suggestName;
        }

        public boolean isSuggest() {
            return suggest;
        }

        public void setCityCode(int mCityCode) {
            this.cityCode = mCityCode;
        }

        public void setCountryName(String mCountryName) {
            this.countryName = mCountryName;
        }

        public void setDestinationID(long mDestinationID) {
            this.destinationID = mDestinationID;
        }

        public void setDisplayName(String mDisplayName) {
            this.displayName = mDisplayName;
        }

        public void setDstName(String mDstName) {
            this.dstName = mDstName;
        }

        public void setHot(long mHot) {
            this.hot = mHot;
        }

        public void setId(long mId) {
            this.id = mId;
        }

        public void setLevel(int mLevel) {
            this.level = mLevel;
        }

        public void setLevelDisplayName(String mLevelDisplayName) {
            this.levelDisplayName = mLevelDisplayName;
        }

        public void setRegion(int mRegion) {
            this.region = mRegion;
        }

        /**
         * Stores the map reference as given, without copying it, and accepts null.
         */
        public void setSgHidden(Map<String, Object> mSgHidden) {
            this.sgHidden = mSgHidden;
        }

        public void setSubLevel(int mSubLevel) {
            this.subLevel = mSubLevel;
        }

        public void setSuggest(boolean mSuggest) {
            this.suggest = mSuggest;
        }

        public void setSuggestName(String mSuggestName) {
            this.suggestName = mSuggestName;
        }
    }
}
