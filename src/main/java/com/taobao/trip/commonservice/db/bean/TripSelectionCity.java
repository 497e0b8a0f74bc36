/*
 * Holds one city or station entry with no ORMLite mapping, gathering location fields such as
 * cityCode, iataCode, stationCode and airportInfo alongside display fields. Several fields are
 * public and also have getters and setters, so writes through either path change the same value.
 * equals treats two entries with the same non-null name as equal.
 */
package com.taobao.trip.commonservice.db.bean;

import com.taobao.trip.commonservice.netrequest.CitySuggestNet;

import java.io.Serializable;

public class TripSelectionCity implements Serializable {
	private static final long serialVersionUID = -4572535987858424064L;
	/**
	 *  名字
	 */
	private String name;
	/**
	 3字码
	 */
	private String cityCode;
	/**
	 是否热门
	 */
	private String hot;
	/**
	 拼音
	 */
	private String pinyin;
	/**
	 IATA码
	 */
	private String iataCode;
	/**
	 机场站名
	 */
	private String airportName;

	/**
	 别名
	 */
	private String citySynonym;

	/**
	 省份
	 */
	private String provinceName;

	/**
	 国家名
	 */
	private String countryName;

	/**
	 附近
	 */
	private String nearStation;

	/**
	 * displayName is kept separate from name, and equals ignores it, so two entries with different
	 * display names but the same name are equal.
	 */
	private String displayName;
	/**
	 * 是否是省份
	 */
	public String isProvince;
	/**
	 * 机场信息
	 */
	public CitySuggestNet.AirportInfo airportInfo;

	/**
	 * 车站code
	 */
	public String stationCode;
	/**
	 * 车站名
	 */
	public String stationName;

	/**
	 * 可预订天数
	 */
	public String presellDay;
	/**
	 * 签证类型
	 */
	public String visaType;
	/**
	 * 地址
	 */
	public String address;
	/**
	 * region is public like the fields above it and, like them, plays no part in equals.
	 */
	public String region;
	/**
	 * 是否可点击
	 */
	public int isClickable;
	/**
	 * 是否为LBS城市
	 */
	public int isLbsCity;

	/**
	 * extraInfo is typed Object, so a reader must know the stored type and cast to it; a wrong
	 * cast fails at run time with a ClassCastException.
	 */
	public Object extraInfo;
	public String fullCityEnglishName;

	/**
	 * 重写equals方法，使得同名（name）的对象，认为是同个对象
	 */
	@Override
	public boolean equals(Object o) {
		// Only an argument that is another TripSelectionCity, checked while this object's name is
		// set, takes the name path; any other argument falls through to identity comparison.
		if(o != null && o instanceof TripSelectionCity){
			if(name != null){
				// Compares the names exactly, case and spacing included. Two entries named "杭州"
				// are equal even if their cityCode or iataCode differ, and a null name on the
				// other object gives false.
				return name.equals(((TripSelectionCity) o).getName());
			}
		}
		// When this object's name is null, two distinct objects are never equal, even if both
		// names are null; the same instance still equals itself.
		return super.equals(o);
	}

	public String getAddress() {
		return address;
	}

	public String getAirportName() {
		return airportName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCitySynonym() {
		return citySynonym;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Object getExtraInfo() {
		return extraInfo;
	}
	

	public String getFullCityEnglishName() {
		return fullCityEnglishName;
	}

	public String getHot() {
		return hot;
	}

	public String getIataCode() {
		return iataCode;
	}

	public int getIsClickable() {
		return isClickable;
	}

	public int getIsLbsCity() {
		return isLbsCity;
	}

	public String getIsProvince() {
		return isProvince;
	}

	public String getName() {
		return name;
	}

	public String getNearStation() {
		return nearStation;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getPresellDay() {
		return presellDay;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getRegion() {
		return region;
	}

	public String getStationCode() {
		return stationCode;
	}

	public String getStationName() {
		return stationName;
	}

	public String getVisaType() {
		return visaType;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAirportName(String airportName) {
		this.airportName = airportName;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setCitySynonym(String citySynonym) {
		this.citySynonym = citySynonym;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setExtraInfo(Object extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void setFullCityEnglishName(String fullCityEnglishName) {
		this.fullCityEnglishName = fullCityEnglishName;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public void setIataCode(String iataCode) {
		this.iataCode = iataCode;
	}

	public void setIsClickable(int isClickable) {
		this.isClickable = isClickable;
	}

	public void setIsLbsCity(int isLbsCity) {
		this.isLbsCity = isLbsCity;
	}

	public void setIsProvince(String isProvince) {
		this.isProvince = isProvince;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNearStation(String nearStation) {
		this.nearStation = nearStation;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setPresellDay(String presellDay) {
		this.presellDay = presellDay;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setStationCode(String stationCode) {
		this.stationCode = stationCode;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public void setVisaType(String visaType) {
		this.visaType = visaType;
	}

}
