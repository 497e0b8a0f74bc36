package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A city of the division tables, under its province's code (trip.db, DivisionManager).
 */
@DatabaseTable(tableName = "division_city")
public class DivisionCity implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "city_code")
	private String mCityCode;
	@DatabaseField(columnName = "city_name")
	private String mCityName;
	@DatabaseField(columnName = "parent_code")
	private String mParentCode;

	public String getmCityCode() {
		return mCityCode;
	}

	public void setmCityCode(String mCityCode) {
		this.mCityCode = mCityCode;
	}

	public String getmCityName() {
		return mCityName;
	}

	public void setmCityName(String mCityName) {
		this.mCityName = mCityName;
	}

	public String getmParentCode() {
		return mParentCode;
	}

	public void setmParentCode(String mParentCode) {
		this.mParentCode = mParentCode;
	}
}
