/*
 * Carries the mall-side sales scope for an item: whether all areas are sold, whether a service
 * exists, the sold areas as a nested area tree, and two string-to-string maps; it has no logic of
 * its own.
 */
package com.taobao.trip.commonbusiness.seckill.business.dyn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DynDataMallInfo implements IMTOPDataObject {
	private boolean allAreaSold = false;
	private boolean hasService = false;
	/**
	 * Empty by default; each DynDataMallInfoSoldAreas entry in it nests its own list of sub-areas.
	 */
	private List<DynDataMallInfoSoldAreas> soldAreas = new ArrayList<DynDataMallInfoSoldAreas>();
	/**
	 * Both maps start null, unlike soldAreas, so readers must check for null before any lookup.
	 */
	private HashMap<String, String> serIdMap, uniqIdMap;

	public HashMap<String, String> getSerIdMap() {
		return serIdMap;
	}

	public List<DynDataMallInfoSoldAreas> getSoldAreas() {
		return soldAreas;
	}

	public HashMap<String, String> getUniqIdMap() {
		return uniqIdMap;
	}

	public boolean isAllAreaSold() {
		return allAreaSold;
	}

	public boolean isHasService() {
		return hasService;
	}

	public void setAllAreaSold(boolean allAreaSold) {
		this.allAreaSold = allAreaSold;
	}

	public void setHasService(boolean hasService) {
		this.hasService = hasService;
	}

	public void setSerIdMap(HashMap<String, String> serIdMap) {
		this.serIdMap = serIdMap;
	}

	public void setSoldAreas(List<DynDataMallInfoSoldAreas> soldAreas) {
		this.soldAreas = soldAreas;
	}

	public void setUniqIdMap(HashMap<String, String> uniqIdMap) {
		this.uniqIdMap = uniqIdMap;
	}

}
