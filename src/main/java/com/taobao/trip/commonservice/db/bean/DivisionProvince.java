package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A province of the division tables (trip.db, DivisionManager).
 */
@DatabaseTable(tableName = "division_province")
public class DivisionProvince implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "province_code")
	private String mProvinceCode;
	@DatabaseField(columnName = "province_name")
	private String mProvinceName;
	@DatabaseField(columnName = "province_pinyin")
	private String mProvincePinyin;
	@DatabaseField(columnName = "province_train_support")
	private String mProvinceTrainSupport;

	public String getmProvinceCode() {
		return mProvinceCode;
	}

	public void setmProvinceCode(String mProvinceCode) {
		this.mProvinceCode = mProvinceCode;
	}

	public String getmProvinceName() {
		return mProvinceName;
	}

	public void setmProvinceName(String mProvinceName) {
		this.mProvinceName = mProvinceName;
	}

	public String getmProvincePinyin() {
		return mProvincePinyin;
	}

	public void setmProvincePinyin(String mProvincePinyin) {
		this.mProvincePinyin = mProvincePinyin;
	}

	public String getmProvinceTrainSupport() {
		return mProvinceTrainSupport;
	}

	public void setmProvinceTrainSupport(String mProvinceTrainSupport) {
		this.mProvinceTrainSupport = mProvinceTrainSupport;
	}
}
