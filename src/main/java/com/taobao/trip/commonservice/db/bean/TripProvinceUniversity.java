package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A university and its province (trip.db, TripProvinceUniversityManager; also the school suggest reply).
 */
@DatabaseTable(tableName = "trip_university")
public class TripProvinceUniversity implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "province")
	public String province;
	@DatabaseField(columnName = "university")
	public String schoolName;
	@DatabaseField(columnName = "short_name")
	public String schoolNameCode;
}
