package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A city with student train fares (trip.db, TripTrainPrivilegeCityManager).
 */
@DatabaseTable(tableName = "train_privilege_city")
public class TripTrainPrivilegeCity implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "city_name")
	public String cityName;
	@DatabaseField(columnName = "simple_pin")
	public String simplePin;
	@DatabaseField(columnName = "hot")
	public int hot;

	@DatabaseField(columnName = "station_telecode")
	public String stationTelecode;
}
