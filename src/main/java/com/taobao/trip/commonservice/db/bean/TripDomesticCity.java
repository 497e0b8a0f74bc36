package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * The columns that every flight city view of trip.db has (TripDomesticFlightCity,
 * TripGlobalFlightCity).
 */
public class TripDomesticCity implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "city_id")
	private int cityId;
	@DatabaseField(columnName = "city_level")
	private int cityLevel;
	@DatabaseField(columnName = "hot")
	private int hot;

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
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
