package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A domestic flight city of trip.db, read by TripDomesticFlightCityManager.
 */
@DatabaseTable(tableName = "trip_domestic_flight_city_view")
public class TripDomesticFlightCity extends TripDomesticCity {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "city_name")
	private String cityName;
	@DatabaseField(columnName = "city_pinyin")
	private String cityPinyin;
	@DatabaseField(columnName = "iata_code")
	private String iataCode;
	@DatabaseField(columnName = "city_synonym")
	private String citySynonym;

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

	public String getIataCode() {
		return iataCode;
	}

	public void setIataCode(String iataCode) {
		this.iataCode = iataCode;
	}

	public String getCitySynonym() {
		return citySynonym;
	}

	public void setCitySynonym(String citySynonym) {
		this.citySynonym = citySynonym;
	}
}
