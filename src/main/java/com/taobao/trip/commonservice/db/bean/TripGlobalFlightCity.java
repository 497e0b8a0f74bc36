/*
 * Maps each row of the trip_global_flight_city_view view onto one object through ORMLite. ORMLite
 * reads each @DatabaseField column into the field declared beside it, and it also collects the
 * annotated fields of the superclass TripDomesticCity, so one object carries both sets of columns.
 * The getters and setters only read and write the mapped fields and apply no conversion or checks.
 * Text columns land in String fields and numeric ones in int fields, which start at 0 on a new
 * object.
 */
package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table name points at a view, and each column name below must match one of that view's
 * columns exactly, since ORMLite selects columns by name.
 */
@DatabaseTable(tableName = "trip_global_flight_city_view")
public class TripGlobalFlightCity extends TripDomesticCity {
	private static final long serialVersionUID = -5494479136860527640L;

	/**
	 * cityName, airportName, alias and the other location fields are plain copies of their
	 * columns; nothing here trims or validates them.
	 */
	@DatabaseField(columnName = "city_name")
	private String cityName;
	@DatabaseField(columnName = "city_synonym")
	private String citySynonym;
	@DatabaseField(columnName = "airport_name")
	private String airportName;
	@DatabaseField(columnName = "alias")
	private String alias;

	/**
	 * priority is a primitive int, so a new object holds 0 until the field is set or loaded.
	 */
	@DatabaseField(columnName = "priority")
	private int priority;
	@DatabaseField(columnName = "iata_code")
	private String iataCode;
	@DatabaseField(columnName = "city_pinyin")
	private String cityPinyin;
	@DatabaseField(columnName = "country_code")
	private int countryCode;
	@DatabaseField(columnName = "country_name")
	private String countryName;

	@DatabaseField(columnName = "country_pinyin")
	private String countryPinyin;
	@DatabaseField(columnName = "continent_name")
	private String continentName;
	@DatabaseField(columnName = "continent_pinyin")
	private String continentPinyin;
	@DatabaseField(columnName = "province_name")
	private String provinceName;

	/**
	 * countrySynonym is an int while citySynonym is a String, so the two synonym fields cannot be
	 * read or compared the same way.
	 */
	@DatabaseField(columnName = "country_synonym")
	private int countrySynonym;

	/**
	 * countryHot is read straight from the country_hot column as an int with no mapping, and it is
	 * 0 on a new object.
	 */
	@DatabaseField(columnName = "country_hot")
	private int countryHot;

	public String getAirportName() {
		return airportName;
	}

	public String getAlias() {
		return alias;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityPinyin() {
		return cityPinyin;
	}

	public String getCitySynonym() {
		return citySynonym;
	}

	public String getContinentName() {
		return continentName;
	}

	public String getContinentPinyin() {
		return continentPinyin;
	}

	public int getCountryCode() {
		return countryCode;
	}

	public int getCountryHot() {
		return countryHot;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getCountryPinyin() {
		return countryPinyin;
	}

	public int getCountrySynonym() {
		return countrySynonym;
	}

	public String getIataCode() {
		return iataCode;
	}

	public int getPriority() {
		return priority;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setAirportName(String airportName) {
		this.airportName = airportName;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCityPinyin(String cityPinyin) {
		this.cityPinyin = cityPinyin;
	}

	public void setCitySynonym(String citySynonym) {
		this.citySynonym = citySynonym;
	}

	public void setContinentName(String continentName) {
		this.continentName = continentName;
	}

	public void setContinentPinyin(String continentPinyin) {
		this.continentPinyin = continentPinyin;
	}

	public void setCountryCode(int countryCode) {
		this.countryCode = countryCode;
	}

	public void setCountryHot(int countryHot) {
		this.countryHot = countryHot;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public void setCountryPinyin(String countryPinyin) {
		this.countryPinyin = countryPinyin;
	}

	public void setCountrySynonym(int countrySynonym) {
		this.countrySynonym = countrySynonym;
	}

	public void setIataCode(String iataCode) {
		this.iataCode = iataCode;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

}
