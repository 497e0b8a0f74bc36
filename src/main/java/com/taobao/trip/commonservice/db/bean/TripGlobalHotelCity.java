/*
 * Maps rows of the trip_global_hotel_city_new table through ORMLite and is Serializable. Several
 * Java field names differ from their column names, so the annotation decides which column is read,
 * not the field name.
 */
package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "trip_global_hotel_city_new")
public class TripGlobalHotelCity implements Serializable {

	private static final long serialVersionUID = 3856492319121459300L;

	@DatabaseField(columnName = "city_code")
	private int cityCode;
	/**
	 * cityName reads the city_simple_name column; changing the column in this annotation changes
	 * what getCityName returns.
	 */
	@DatabaseField(columnName = "city_simple_name")
	private String cityName;
	@DatabaseField(columnName = "city_pinyin")
	private String cityPinyin;
	@DatabaseField(columnName = "country_cn_name")
	private String countryName;
	@DatabaseField(columnName = "city_en_name_long")
	private String cityFullEnglishName;

	/**
	 * cityLevel reads the levels column and hot reads the hot column, both as ints that start at 0
	 * on a new object.
	 */
	@DatabaseField(columnName = "levels")
	private int cityLevel;
	@DatabaseField(columnName = "hot")
	private int hot;
	public int getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityPinyin() {
		return cityPinyin;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getCityFullEnglishName() {
		return cityFullEnglishName;
	}
	
	public int getCityLevel() {
		return cityLevel;
	}

	public int getHot() {
		return hot;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCityPinyin(String cityPinyin) {
		this.cityPinyin = cityPinyin;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public void setCityFullEnglishName(String cityFullEnglishName) {
		this.cityFullEnglishName = cityFullEnglishName;
	}

	public void setCityLevel(int cityLevel) {
		this.cityLevel = cityLevel;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

}
