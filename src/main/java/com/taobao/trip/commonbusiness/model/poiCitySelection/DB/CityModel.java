/*
 * Maps one row of the local city table through ORMLite annotations. The string constants serve
 * both as the annotation column names and as the column names in JourneyCityDaoimpl's queries.
 * Each row stores a name, a code, a pinyin, a generated id and a hot marker.
 */
package com.taobao.trip.commonbusiness.model.poiCitySelection.DB;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "trip_domestic_journey_city_view")
public class CityModel implements Serializable {

	public static final String CITYPINYIN = "city_pinyin";
	
	public static final String CITYCODE = "city_code";
	
	public static final String CITYNAME = "city_name";
	
	public static final String CITYID = "city_id";
	
	/**
	 * Splits the two lists: JourneyCityDaoimpl writes 1 for hot cities and 0 for common ones, and
	 * filters on those values.
	 */
	public static final String CITYHOT = "hot";
	
	@DatabaseField(columnName = CITYPINYIN)
	private String city_pinyin;

	@DatabaseField(columnName = CITYNAME)
	private String cityName;
	
	@DatabaseField(columnName = CITYCODE)
	private String city_code;
	
	/**
	 * generatedId lets the database assign the id on insert. Rows built from CityInfoVO leave it
	 * null, and the id is never copied back into a CityInfoVO.
	 */
	@DatabaseField(columnName = CITYID, generatedId = true)
	private Integer city_id;
	
	@DatabaseField(columnName = CITYHOT)
	private Integer hot;
	
	public String getCityName() {
		return cityName;
	}

	public String getCity_code() {
		return city_code;
	}

	public Integer getCity_id() {
		return city_id;
	}
	
	public String getCity_pinyin() {
		return city_pinyin;
	}

	public Integer getHot() {
		return hot;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public void setCity_id(Integer city_id) {
		this.city_id = city_id;
	}
	
	public void setCity_pinyin(String city_pinyin) {
		this.city_pinyin = city_pinyin;
	}

	public void setHot(Integer hot) {
		this.hot = hot;
	}

}
