package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A domestic flight city with its nearby airports (distance 0 is the city itself), read by TripDomesticFlightCityManager.
 */
@DatabaseTable(tableName = "trip_domestic_flight_near_city_view")
public class TripDomesticFlightNearCity implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "city_name")
	private String cityName;
	@DatabaseField(columnName = "city_pinyin")
	private String cityPinyin;
	@DatabaseField(columnName = "iata_code")
	private String iataCode;
	@DatabaseField(columnName = "city_synonym")
	private String citySynonym;
	@DatabaseField(columnName = "distance")
	private int distance;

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

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}
}
