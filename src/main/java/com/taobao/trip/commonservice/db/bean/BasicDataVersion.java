package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The data version of each business's rows in trip.db (TripDbBasicDataVersionManager).
 */
@DatabaseTable(tableName = "basic_data_version")
public class BasicDataVersion implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "biz_type")
	private String bizType;
	@DatabaseField(columnName = "data_version")
	private String dataVersion;

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
	}
}
