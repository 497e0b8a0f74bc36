/*
 * Holds a city-list snapshot: an update flag plus separate hot and common lists of CityInfoVO. It
 * arrives in the server reply, JourneyCityDaoimpl.saveCity writes it to the database, and getCity
 * rebuilds it from there.
 */
package com.taobao.trip.commonbusiness.model.poiCitySelection;

import java.util.List;

public class CitysVO   {

	private static final long serialVersionUID = -6638658152084302520L;

	/**
	 * Carried only in memory: JourneyCityDaoimpl neither stores this flag nor sets it when
	 * rebuilding a CitysVO.
	 */
	private String citysUpdateFlag;

	/** 常用城市 */
	private List<CityInfoVO> commonCityList;

	/** 热门城市 */
	private List<CityInfoVO> hotCityList;

	public String getCitysUpdateFlag() {
		return citysUpdateFlag;
	}

	public List<CityInfoVO> getCommonCityList() {
		return commonCityList;
	}

	public List<CityInfoVO> getHotCityList() {
		return hotCityList;
	}

	public void setCitysUpdateFlag(String citysUpdateFlag) {
		this.citysUpdateFlag = citysUpdateFlag;
	}

	public void setCommonCityList(List<CityInfoVO> commonCityList) {
		this.commonCityList = commonCityList;
	}

	public void setHotCityList(List<CityInfoVO> hotCityList) {
		this.hotCityList = hotCityList;
	}



}
