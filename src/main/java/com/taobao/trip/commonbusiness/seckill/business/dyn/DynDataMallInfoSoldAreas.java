/*
 * One sold-area node: a name, a city id, a city flag and a list of child areas of type
 * DynDataMallInfoSoldAreasSub, which has the same three scalar fields but no child list, so the
 * tree stops two levels down.
 */
package com.taobao.trip.commonbusiness.seckill.business.dyn;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DynDataMallInfoSoldAreas implements IMTOPDataObject {
	private List<DynDataMallInfoSoldAreasSub> areas = new ArrayList<DynDataMallInfoSoldAreasSub>();
	private boolean city = false;
	private long cityId = 0;
	private String name = null;

	public List<DynDataMallInfoSoldAreasSub> getAreas() {
		return areas;
	}

	public long getCityId() {
		return cityId;
	}

	public String getName() {
		return name;
	}

	public boolean isCity() {
		return city;
	}

	public void setAreas(List<DynDataMallInfoSoldAreasSub> areas) {
		this.areas = areas;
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
