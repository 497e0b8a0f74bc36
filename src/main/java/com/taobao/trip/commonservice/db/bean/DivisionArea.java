package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A district of the division tables, under its city's code (trip.db, DivisionManager).
 */
@DatabaseTable(tableName = "division_area")
public class DivisionArea implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "area_code")
	private String mAreaCode;
	@DatabaseField(columnName = "area_name")
	private String mAreaName;
	@DatabaseField(columnName = "parent_code")
	private String mParentCode;

	public String getmAreaCode() {
		return mAreaCode;
	}

	public void setmAreaCode(String mAreaCode) {
		this.mAreaCode = mAreaCode;
	}

	public String getmAreaName() {
		return mAreaName;
	}

	public void setmAreaName(String mAreaName) {
		this.mAreaName = mAreaName;
	}

	public String getmParentCode() {
		return mParentCode;
	}

	public void setmParentCode(String mParentCode) {
		this.mParentCode = mParentCode;
	}
}
