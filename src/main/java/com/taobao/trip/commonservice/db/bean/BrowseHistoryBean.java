package com.taobao.trip.commonservice.db.bean;

import java.io.Serializable;

/**
 * One browsed flight, train, hotel, vacation or ticket page, kept as JSON in trip_browse_history
 * (TripBrowseHistoryManager) and listed by BrowseHistoryFragment. expire_date is
 * "yyyy-MM-dd HH:mm:ss"; an expired entry is dropped when read.
 */
public class BrowseHistoryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String bizType;
	public String id;
	public String url;
	public String title;
	public String expire_date;
	public String score;
	public String star;
	public String low_price;
	public String high_price;
	public String low_price_back;
	public String high_price_back;
	public String start_time;
	public String end_time;
	public String start_time_go;
	public String start_city;
	public String end_city;
	public String start_city_go;
	public String end_city_go;
	public String start_station;
	public String end_station;
	public String airline;
	public String airline_go;
	public String No;
	public String No_go;
}
