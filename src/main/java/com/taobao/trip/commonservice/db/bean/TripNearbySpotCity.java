/*
 * Maps rows of trip_domestic_around_rec_city through ORMLite. Every column, including hot and
 * dest_id, is read as a String, and the accessors copy values in and out without conversion.
 */
package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "trip_domestic_around_rec_city")
public class TripNearbySpotCity {

	@DatabaseField(columnName = "dest_name")
	private String destName;
	@DatabaseField(columnName = "pinyin")
	private String pinyin;
	/**
	 * hot is text here, so a caller that treats it as a number must parse it first; compared as
	 * Strings, "10" sorts before "9".
	 */
	@DatabaseField(columnName = "hot")
	private String hot;
	@DatabaseField(columnName = "dest_id")
	private String destId;
	@DatabaseField(columnName = "short_pinyin")
	private String shortPinyin;

	public String getDestId() {
		return destId;
	}

	public String getDestName() {
		return destName;
	}

	public String getHot() {
		return hot;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getShortPinyin() {
		return shortPinyin;
	}

	public void setDestId(String destId) {
		this.destId = destId;
	}

	public void setDestName(String destName) {
		this.destName = destName;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setShortPinyin(String shortPinyin) {
		this.shortPinyin = shortPinyin;
	}

}
