/*
 * Leaf of the sold-area tree, holding a name, a city id that is 0 until set, and a city flag;
 * unlike DynDataMallInfoSoldAreas it has no child list.
 */
package com.taobao.trip.commonbusiness.seckill.business.dyn;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DynDataMallInfoSoldAreasSub implements IMTOPDataObject {
	private boolean city = false;
	private long cityId = 0;
	private String name = null;

	public long getCityId() {
		return cityId;
	}

	public String getName() {
		return name;
	}

	public boolean isCity() {
		return city;
	}

	public void setCity(boolean city) {
		this.city = city;
	}

	public void setCityId(long cityId) {
		this.cityId = cityId;
	}

	public void setName(String name) {
		this.name = name;
	}

}
