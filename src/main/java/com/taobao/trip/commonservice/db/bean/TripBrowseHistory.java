package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One browsed page of trip.db: a BrowseHistoryBean as JSON under biz_type_id (TripBrowseHistoryManager).
 */
@DatabaseTable(tableName = "trip_browse_history")
public class TripBrowseHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "history_id", id = true)
	private String historyId;
	@DatabaseField(columnName = "biz_type")
	private String bizType;
	@DatabaseField(columnName = "url")
	private String url;
	@DatabaseField(columnName = "data")
	private String data;
	@DatabaseField(columnName = "time")
	private String time;

	public String getHistoryId() {
		return historyId;
	}

	public String getBizType() {
		return bizType;
	}

	public String getUrl() {
		return url;
	}

	public String getData() {
		return data;
	}

	public String getTime() {
		return time;
	}
}
