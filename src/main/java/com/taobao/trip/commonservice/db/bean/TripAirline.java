package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An airline of trip.db, looked up by its IATA code (TripAirlineManager).
 */
@DatabaseTable(tableName = "trip_airline")
public class TripAirline implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "iata_code")
	private String iataCode;

	public String getIataCode() {
		return iataCode;
	}

	public void setIataCode(String iataCode) {
		this.iataCode = iataCode;
	}
}
