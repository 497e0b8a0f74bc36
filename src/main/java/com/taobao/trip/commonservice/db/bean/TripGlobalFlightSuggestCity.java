/*
 * Reads rows of the trip_inter_flight_city_recommend_view view through ORMLite and adds four lf_
 * columns to everything inherited from TripGlobalFlightCity and its superclass, so one object
 * holds the full city row plus these columns.
 */
package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 国际机票推荐城市实体
 */
@DatabaseTable(tableName = "trip_inter_flight_city_recommend_view")
public class TripGlobalFlightSuggestCity extends TripGlobalFlightCity {

	@DatabaseField(columnName = "lf_city_id")
	private String lfCityId;
	@DatabaseField(columnName = "lf_city_name")
	private String lfCityName;
	@DatabaseField(columnName = "lf_iata_code")
	private String lfIataCode;
	/**
	 * lfSeq is kept as a String, so any ordering done on it in Java compares text, and "10" sorts
	 * before "9".
	 */
	@DatabaseField(columnName = "lf_seq")
	private String lfSeq;

	public String getLfCityId() {
		return lfCityId;
	}

	public String getLfCityName() {
		return lfCityName;
	}

	public String getLfIataCode() {
		return lfIataCode;
	}

	public String getLfSeq() {
		return lfSeq;
	}

	public void setLfCityId(String lfCityId) {
		this.lfCityId = lfCityId;
	}

	public void setLfCityName(String lfCityName) {
		this.lfCityName = lfCityName;
	}

	public void setLfIataCode(String lfIataCode) {
		this.lfIataCode = lfIataCode;
	}

	public void setLfSeq(String lfSeq) {
		this.lfSeq = lfSeq;
	}

}
