package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A domestic hotel city of trip.db, read by TripDomesticHotelCityManager.
 */
@DatabaseTable(tableName = "trip_domestic_hotel_city_view")
public class TripDomesticHotelCity implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "city_id")
	private int cityId;
	@DatabaseField(columnName = "city_code")
	private int cityCode;
	@DatabaseField(columnName = "city_name")
	private String cityName;
	@DatabaseField(columnName = "city_pinyin")
	private String cityPinyin;
	@DatabaseField(columnName = "city_synonym")
	private String citySynonym;
	@DatabaseField(columnName = "city_level")
	private int cityLevel;
	@DatabaseField(columnName = "hot")
	private int hot;

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getCityCode() {
		return cityCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityPinyin() {
		return cityPinyin;
	}

	public void setCityPinyin(String cityPinyin) {
		this.cityPinyin = cityPinyin;
	}

	public String getCitySynonym() {
		return citySynonym;
	}

	public void setCitySynonym(String citySynonym) {
		this.citySynonym = citySynonym;
	}

	public int getCityLevel() {
		return cityLevel;
	}

	public void setCityLevel(int cityLevel) {
		this.cityLevel = cityLevel;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}
}
