/*
 * Extends the city entry with destination-suggestion data: levels, English names, hotel count and
 * links, rank score, price, address and nested business areas. It redeclares point and keyWord as
 * its own private fields. Its getters and setters for those therefore never touch the base-class
 * fields that CityEntryData's highlighting reads and writes. setCityCode(int) is the one place
 * that pushes values into the base class, writing code and iataCode.
 */
package com.taobao.trip.commonbusiness.cityselect.data.net;

import java.util.List;
import java.util.Map;

/**
 * The inherited clone returns a plain CityEntryData, so no field declared here survives copying;
 * inherited equals compares only code and title.
 */
public class DestinationSuggestData extends CityEntryData {

    private long hot;
    private long id;
    private int level;
    private String levelDisplayName;
    private String suggestName; //目的地名称
    private String englishSuggestName;  // 英文名称
    /**
     * Separate from the base public keyWord: setLocalSearchKeyword writes the base field, while
     * getKeyWord here returns only what setKeyWord stored.
     */
    private String keyWord;
    private int subLevel;
    private String subLevelDisplayName;
    private long destinationID;//目的地ID
    private int cityCode; //城市代码
    private Map<String, String> destinationExt;
    private String englishDisplayName;
    private String query;
    private String keyWordsExtends;
    private String rankScore;
    private int nativeCityCode;
    private String memberJumpListUrl;
    private String memberSuggestText;
    private int hotelCount;
    private String hotelDetailUrl;
    /**
     * Shadows the base point, so setPoint here leaves the base field unchanged. The point prefix
     * in highlighting and the copy made by clone both use the base field, not this one.
     */
    private String point;
    private String address;
    private String price;
    /**
     * Each nested item is a full DestinationSuggestData with its own shadowed point and keyWord.
     */
    private List<DestinationSuggestData> businessAreaWithCity;

    public boolean isSuggest() {
        return isSuggest;
    }

    public void setSuggest(boolean isSuggest) {
        this.isSuggest = isSuggest;
    }

    private boolean isSuggest = false;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<DestinationSuggestData> getBusinessAreaWithCity() {
        return businessAreaWithCity;
    }

    public void setBusinessAreaWithCity(List<DestinationSuggestData> businessAreaWithCity) {
        this.businessAreaWithCity = businessAreaWithCity;
    }

    public int getHotelCount() {
        return hotelCount;
    }

    public void setHotelCount(int hotelCount) {
        this.hotelCount = hotelCount;
    }

    public String getHotelDetailUrl() {
        return hotelDetailUrl;
    }

    public void setHotelDetailUrl(String hotelDetailUrl) {
        this.hotelDetailUrl = hotelDetailUrl;
    }

    @Override
    public String getPoint() {
        return point;
    }

    @Override
    public void setPoint(String point) {
        this.point = point;
    }

    public String getMemberJumpListUrl() {
        return memberJumpListUrl;
    }

    public void setMemberJumpListUrl(String memberJumpListUrl) {
        this.memberJumpListUrl = memberJumpListUrl;
    }

    public String getMemberSuggestText() {
        return memberSuggestText;
    }

    public void setMemberSuggestText(String memberSuggestText) {
        this.memberSuggestText = memberSuggestText;
    }

    public int getNativeCityCode() {
        return nativeCityCode;
    }

    public void setNativeCityCode(int nativeCityCode) {
        this.nativeCityCode = nativeCityCode;
    }

    public String getRankScore() {
        return rankScore;
    }

    public void setRankScore(String rankScore) {
        this.rankScore = rankScore;
    }

    public String getKeyWordsExtends() {
        return keyWordsExtends;
    }

    public void setKeyWordsExtends(String keyWordsExtends) {
        this.keyWordsExtends = keyWordsExtends;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getEnglishDisplayName() {
        return englishDisplayName;
    }

    public void setEnglishDisplayName(String englishDisplayName) {
        this.englishDisplayName = englishDisplayName;
    }

    public Map<String, String> getDestinationExt() {
        return destinationExt;
    }

    public void setDestinationExt(Map<String, String> destinationExt) {
        this.destinationExt = destinationExt;
    }

    public String getSubLevelDisplayName() {
        return subLevelDisplayName;
    }

    public void setSubLevelDisplayName(String subLevelDisplayName) {
        this.subLevelDisplayName = subLevelDisplayName;
    }

    public long getHot() {
        return hot;
    }

    public void setHot(long hot) {
        this.hot = hot;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSuggestName() {
        return suggestName;
    }

    public void setSuggestName(String suggestName) {
        this.suggestName = suggestName;
    }

    public String getEnglishSuggestName() {
        return englishSuggestName;
    }

    public void setEnglishSuggestName(String englishSuggestName) {
        this.englishSuggestName = englishSuggestName;
    }

    @Override
    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public int getSubLevel() {
        return subLevel;
    }

    public void setSubLevel(int subLevel) {
        this.subLevel = subLevel;
    }

    public long getDestinationID() {
        return destinationID;
    }

    public void setDestinationID(long destinationID) {
        this.destinationID = destinationID;
    }

    public int getCityCode() {
        return cityCode;
    }

    /**
     * Stores the int and writes its decimal string into both the base code and iataCode, e.g.
     * 310100 sets both to "310100". The inner call takes a String, so it resolves to the base
     * overload rather than back to this method. Calling the base setCityCode(String) directly
     * changes only code, leaving cityCode and iataCode as they were.
     */
    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
        setCityCode(String.valueOf(cityCode));
        setIataCode(String.valueOf(cityCode));
    }

    public String getLevelDisplayName() {
        return levelDisplayName;
    }

    public void setLevelDisplayName(String levelDisplayName) {
        this.levelDisplayName = levelDisplayName;
    }
}
