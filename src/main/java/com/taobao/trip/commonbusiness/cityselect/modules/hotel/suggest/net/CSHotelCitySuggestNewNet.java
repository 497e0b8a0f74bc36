/*
 * Defines the request and response shapes for the hotel city suggest MTOP call, plus the per-item
 * model the suggest list works with. A HotelCitySuggestRequest carries the keyword, location and
 * stay details. The response wraps a SuggestData whose result list holds SuggestItem entries. Each
 * SuggestItem derives display state on demand: handleAddressInfo builds a combined address line
 * and handleKeyWordSpan builds a highlighted name, and their getters return null until they have
 * run. convertToCityEntryData then maps an item into the CityEntryData shape used by the
 * city-select flow.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.net;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CSHotelCitySuggestNewNet {

    
    /**
     * Request body for the suggest API. API_NAME and VERSION hold the API identity, while sversion
     * and bizType start with defaults, so a caller only fills the query fields such as keyWord,
     * position and stay details.
     */
    public static class HotelCitySuggestRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.hotel.city.new.suggest";
        public String VERSION = "1.0";

        /**
         * 版本号
         */
        public Integer sversion = 21;

        /**
         * 搜索词，如厦门大学 ，厦门
         */
        public String keyWord;
        /**
         * 搜索类型
         */
        public Integer region;

        /**
         * 经度 如116.000
         */
        public Double longitude;

        /**
         * 纬度
         */
        public Double latitude;

        /**
         * 城市代码
         */
        public Integer cityCode;
        /**
         * checkIn
         */
        public String checkIn;

        /**
         * checkOut
         */
        public String checkOut;
        /**
         * 业务类型 hotel train flight等
         */
        public String bizType = "hotel";

        /**
         * 场景
         */
        public String scene;

        /**
         * 入住儿童年龄
         */
        public String childrenAges;

        /**
         * 成人数量
         */
        public Integer adultNum;
        /**
         * 业务版本号
         */
        public String appVersion;
    }

    /**
     * Response envelope whose getData override narrows the return type to SuggestData, so callers
     * reach the suggest list without a cast.
     */
    public static class HotelCitySuggestResponse extends BaseOutDo implements Serializable {

        private static final long serialVersionUID = 564656834743723470L;
        private SuggestData data;

        public void setData(SuggestData data) {
            this.data = data;
        }

        @Override
        public SuggestData getData() {
            return this.data;
        }
    }

    /**
     * Payload that wraps the list of SuggestItem entries.
     */
    public static class SuggestData implements Serializable {

        private static final long serialVersionUID = 6874608707613388395L;
        public List<SuggestItem> result;


        public List<SuggestItem> getResult() {
            return result;
        }

        public void setResult(List<SuggestItem> result) {
            this.result = result;
        }
    }

    /**
     * One suggest entry. addressInfo and spannedName have no setters and are written only by
     * handleAddressInfo and handleKeyWordSpan.
     */
    public static class SuggestItem implements Serializable {

        private static final long serialVersionUID = -7750473927199660612L;

        /**
         * 目的地显示名称
         */
        private String suggestName;
        /**
         * 英文名称
         */
        public String suggestEnName;

        public String englishSuggestName;

        /**
         * 目的地id
         */
        private long destinationID;

        /**
         * 城市Code
         */
        private int cityCode;

        /**
         * 区域key
         */
        private String keyDisplayName;

        /**
         * 区域显示名
         */
        private String displayName;

        /**
         * 目的地类型
         */
        private int region;

        /**
         * 目的地扩展信息
         */
        private Map<String, Object> destinationExt;
        /**
         * 用户点击suggest item 之后的url
         */
        private String hotelDetailUrl;

        /**
         * 搜索词 如：北京
         */
        private String keyWord;


        private int level;

        private String levelDisplayName;

        public String levelDisplayNameNew;

        public String iconType;

        /**
         * 地址
         */
        private String address;

        /**
         * First part of the address line built by handleAddressInfo, placed before address.
         */
        private String point;

        /**
         * 价格
         */
        private String price;

        /**
         * 最近热度
         */
        private long hot;

        public String description;

        /**
         * suggest URL
         */
        public String url_h5;

        public String brand_shop_display;

        public String active_url;
        public String activiteDescription;

        public String query_type;

        /**
         * Cached result of handleAddressInfo; it stays null until that method runs.
         */
        private String addressInfo;

        /**
         * name type spannable string
         */
        private CharSequence spannedName;

        /**
         * 同城城市
         */
        private int searchCityCode;

        /**
         * 同城城市名称
         */
        private String searchCityName;
        /**
         * Nested SuggestItem entries, reachable only through the getter and setter below.
         */
        private List<SuggestItem> businessAreaWithCity;

        /**
         * Joins point and address into addressInfo and inserts " / " only when both are non-empty.
         * For point "P" and address "A" the result is "P / A"; with only the address it is "A";
         * with neither it is an empty string rather than null. Calling it again overwrites the
         * previous value.
         */
        public void handleAddressInfo() {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(point)) {
                sb.append(point);
            }

            if (!TextUtils.isEmpty(address)) {
                // Checking the builder rather than point keeps the separator out when point was
                // empty.
                if (!TextUtils.isEmpty(sb)) {
                    sb.append(' ').append('/').append(' ');
                }
                sb.append(address);
            }
            this.addressInfo = sb.toString();
        }

        /**
         * Sets keyWord to queryText and builds spannedName with the first occurrence of queryText
         * in suggestName colored #ff7300. If either string is empty nothing changes, so keyWord
         * and spannedName keep their earlier values, which are null on a fresh item. Matching uses
         * indexOf, so it is exact and case-sensitive. For suggestName "厦门大学" and query "厦门", start
         * is 0 and end is 2, so the first two characters are colored. For query "上海" there is no
         * match, and spannedName becomes the plain suggestName.
         */
        public void handleKeyWordSpan(String queryText) {
            if (!TextUtils.isEmpty(suggestName) && !TextUtils.isEmpty(queryText)) {
                keyWord = queryText;
                int start = suggestName.indexOf(queryText);
                int end = -1;
                // end is computed only from a real match, so a missing query never reaches setSpan
                // with a negative range.
                if (start != -1) {
                    end = start + queryText.length();
                }
                if (start != -1 && end != -1) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff7300"));
                    SpannableString spannableString = new SpannableString(suggestName);
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at
                    // either edge of the match.
                    spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannedName = spannableString;
                } else {
                    spannedName = suggestName;
                }
            }
        }

        public String getAddressInfo() {
            return addressInfo;
        }

        public void setSuggestEnName(String suggestEnName) {
            this.suggestEnName = suggestEnName;
        }

        public String getSuggestEnName() {
            return suggestEnName;
        }

        public void setEnglishSuggestName(String englishSuggestName) {
            this.englishSuggestName = englishSuggestName;
        }

        public String getEnglishSuggestName() {
            return englishSuggestName;
        }

        public void setSuggestName(String suggestName) {
            this.suggestName = suggestName;
        }

        public String getSuggestName() {
            return suggestName;
        }

        /**
         * 返回目的地ID
         *
         * @return
         */
        public long getDestinationID() {
            return destinationID;
        }

        /**
         * 设置目的地ID
         *
         * @param destinationID
         */
        public void setDestinationID(long destinationID) {
            this.destinationID = destinationID;
        }

        /**
         * 返回城市CODE
         *
         * @return
         */
        public int getCityCode() {
            return cityCode;
        }

        /**
         * 设置城市CODE
         *
         * @param cityCode
         */
        public void setCityCode(int cityCode) {
            this.cityCode = cityCode;
        }

        /**
         * 设置区域key name
         *
         * @param keyDisplayName
         */
        public void setKeyDisplayName(String keyDisplayName) {
            this.keyDisplayName = keyDisplayName;
        }

        /**
         * 返回区域key name
         *
         * @return
         */
        public String getKeyDisplayName() {
            return keyDisplayName;
        }

        /**
         * 设置区域key 显示名称
         *
         * @param displayName
         */
        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        /**
         * 返回区域key 显示名称
         *
         * @return
         */
        public String getDisplayName() {
            return displayName;
        }

        /**
         * 设置目的地类型
         *
         * @param region
         */
        public void setRegion(int region) {
            this.region = region;
        }

        /**
         * 返回目的地类型
         *
         * @return
         */
        public int getRegion() {
            return region;
        }

        /**
         * 设置目的地扩展信息
         *
         * @param destinationExt
         */
        public void setDestinationExt(Map<String, Object> destinationExt) {
            this.destinationExt = destinationExt;
        }

        /**
         * 返回目的地扩展信息
         *
         * @return
         */
        public Map<String, Object> getDestinationExt() {
            return destinationExt;
        }

        /**
         * 设置跳转URL
         *
         * @param hotelDetailUrl
         */
        public void setHotelDetailUrl(String hotelDetailUrl) {
            this.hotelDetailUrl = hotelDetailUrl;
        }

        /**
         * 获取Suggest 跳转URL
         *
         * @return
         */
        public String getHotelDetailUrl() {
            return hotelDetailUrl;
        }

        /**
         * 优先返回hotelDetailUrl，为空时返回url_h5
         *
         * @return
         */
        public String getRealUrl() {
            // An empty-string hotelDetailUrl counts as missing, the same as null.
            return TextUtils.isEmpty(hotelDetailUrl) ? url_h5 : hotelDetailUrl;
        }

        /**
         * 设置搜索词 如：北京
         *
         * @param keyWord
         */
        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }

        public String getKeyWord() {
            return keyWord;
        }

        /**
         * 需要包装为 keyDisplayName, displayName, cityCode, searchCityName, searchCode等的DataBean
         * @param item
         * @return
         */
        public static CityEntryData convertToCityEntryData(SuggestItem item) {
            // A null item maps to null rather than throwing.
            if (item == null) {
                return null;
            }
            CityEntryData data = new CityEntryData();
            // The page source is fixed at 3 for every item converted here.
            data.setFromPage(3);
            data.setTitle(item.getSuggestName());
            // destinationID and cityCode are primitives, so an unset value becomes the string "0"
            // rather than null.
            data.setDivisionId(String.valueOf(item.getDestinationID()));
            data.setCode(String.valueOf(item.getCityCode()));
            data.setDisplayName(item.getDisplayName());
            data.setKeyDisplayName(item.getKeyDisplayName());
            // The region is copied twice, once as the region and once as the search POI type.
            data.setRegion(item.getRegion());
            data.setExtraData(item.getDestinationExt());
            data.setSearchPoiType(item.getRegion());
            // The jump URL is set only when getRealUrl yields text; otherwise CityEntryData keeps
            // its own value.
            if (!TextUtils.isEmpty(item.getRealUrl())) {
                data.setJumpUrl(item.getRealUrl());
            }
            //有区域key但无显示名时，使用同城城市的名称和代码
            if (!TextUtils.isEmpty(item.getKeyDisplayName()) && TextUtils.isEmpty(item.getDisplayName())) {
                // These writes must come after the earlier ones because they replace the code and
                // display name set above. For example, keyDisplayName "K" with an empty
                // displayName, cityCode 0 and searchCityCode 123 gives code "123", with
                // searchCityName as the display name.
                data.setDisplayName(item.getSearchCityName());
                data.setCode(String.valueOf(item.getSearchCityCode()));
            }
            return data;
        }

        /**
         * Null until handleKeyWordSpan has run with a non-empty name and query.
         */
        public CharSequence getSpannedName() {
            return spannedName;
        }

        public int getSearchCityCode() {
            return searchCityCode;
        }

        public void setSearchCityCode(int searchCityCode) {
            this.searchCityCode = searchCityCode;
        }

        public String getSearchCityName() {
            return searchCityName;
        }

        public void setSearchCityName(String searchCityName) {
            this.searchCityName = searchCityName;
        }

        public String getUrl_h5() {
            return url_h5;
        }

        public void setUrl_h5(String url_h5) {
            this.url_h5 = url_h5;
        }

        public int getLevel() {
            return level;
        }
        public void setLevel(int level) {
            this.level = level;
        }
        public String getLevelDisplayName() {
            return levelDisplayName;
        }
        public void setLevelDisplayName(String levelDisplayName) {
            this.levelDisplayName = levelDisplayName;
        }
        public String getLevelDisplayNameNew() {
            return levelDisplayNameNew;
        }
        public void setLevelDisplayNameNew(String levelDisplayNameNew) {
            this.levelDisplayNameNew = levelDisplayNameNew;
        }

        public String getIconType() {
            return iconType;
        }

        public void setIconType(String iconType) {
            this.iconType = iconType;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public long getHot() {
            return hot;
        }

        public void setHot(long hot) {
            this.hot = hot;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getBrand_shop_display() {
            return brand_shop_display;
        }

        public void setBrand_shop_display(String brand_shop_display) {
            this.brand_shop_display = brand_shop_display;
        }

        public String getActive_url() {
            return active_url;
        }

        public void setActive_url(String active_url) {
            this.active_url = active_url;
        }

        public String getQuery_type() {
            return query_type;
        }

        public void setQuery_type(String query_type) {
            this.query_type = query_type;
        }

        public String getActiviteDescription() {
            return activiteDescription;
        }

        public void setActiviteDescription(String activiteDescription) {
            this.activiteDescription = activiteDescription;
        }

        public List<SuggestItem> getBusinessAreaWithCity() {
            return businessAreaWithCity;
        }

        public void setBusinessAreaWithCity(List<SuggestItem> businessAreaWithCity) {
            this.businessAreaWithCity = businessAreaWithCity;
        }
    }
}
