package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A domestic train city of trip.db, read by TripDomesticTrainStationManager.
 */
@DatabaseTable(tableName = "trip_domestic_train_city_view")
public class TripDomesticTrainCity implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "city_name")
	private String cityName;
	@DatabaseField(columnName = "city_pinyin")
	private String cityPinyin;
	@DatabaseField(columnName = "city_level")
	private int cityLevel;
	@DatabaseField(columnName = "hot")
	private int hot;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityPinyin() {
		return cityPinyin;
	}

	public void setCityPinyin(String cityPinyin) {
		this.cityPinyin = cityPinyin;
	}

	public int getCityLevel() {
		return cityLevel;
	}

	public void setCityLevel(int cityLevel) {
		this.cityLevel = cityLevel;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}
}
