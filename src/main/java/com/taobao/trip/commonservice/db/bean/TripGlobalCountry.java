package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A country of trip.db, read by TripGlobalCountryManager.
 */
@DatabaseTable(tableName = "global_country")
public class TripGlobalCountry implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "country_code")
	private String countryCode;
	@DatabaseField(columnName = "country_name")
	private String countryName;
	@DatabaseField(columnName = "country_pinyin")
	private String countryPinyin;
	@DatabaseField(columnName = "country_synonym")
	private String countrySynonym;
	@DatabaseField(columnName = "usercenter_hot")
	private String usercenterHot;

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCountryPinyin() {
		return countryPinyin;
	}

	public void setCountryPinyin(String countryPinyin) {
		this.countryPinyin = countryPinyin;
	}

	public String getCountrySynonym() {
		return countrySynonym;
	}

	public void setCountrySynonym(String countrySynonym) {
		this.countrySynonym = countrySynonym;
	}

	public String getUsercenterHot() {
		return usercenterHot;
	}

	public void setUsercenterHot(String usercenterHot) {
		this.usercenterHot = usercenterHot;
	}
}
