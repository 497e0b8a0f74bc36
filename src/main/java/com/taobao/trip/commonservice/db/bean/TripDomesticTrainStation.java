package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A domestic train station of trip.db, read by TripDomesticTrainStationManager.
 */
@DatabaseTable(tableName = "trip_domestic_station")
public class TripDomesticTrainStation implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "station_name")
	private String stationName;
	@DatabaseField(columnName = "station_code")
	private String stationCode;
	@DatabaseField(columnName = "station_pinyin")
	private String stationPinyin;
	@DatabaseField(columnName = "station_synonym")
	private String stationSynonym;
	@DatabaseField(columnName = "nearby_stations")
	private String nearbyStations;
	@DatabaseField(columnName = "hot")
	private int hot;

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getStationCode() {
		return stationCode;
	}

	public void setStationCode(String stationCode) {
		this.stationCode = stationCode;
	}

	public String getStationPinyin() {
		return stationPinyin;
	}

	public void setStationPinyin(String stationPinyin) {
		this.stationPinyin = stationPinyin;
	}

	public String getStationSynonym() {
		return stationSynonym;
	}

	public void setStationSynonym(String stationSynonym) {
		this.stationSynonym = stationSynonym;
	}

	public String getNearbyStations() {
		return nearbyStations;
	}

	public void setNearbyStations(String nearbyStations) {
		this.nearbyStations = nearbyStations;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}
}
