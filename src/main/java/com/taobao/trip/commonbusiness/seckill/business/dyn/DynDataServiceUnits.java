/*
 * Describes one service option: service and unique ids, a price string, flags for free, multi,
 * area sold and chance to buy, and the points earned. DynDataSkus holds these in a list of lists.
 */
package com.taobao.trip.commonbusiness.seckill.business.dyn;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DynDataServiceUnits implements IMTOPDataObject {
	private boolean free = false;
	private boolean multi = false;
	private String price = null;
	/**
	 * serId and uniqId default to 0; the same pair of names appears as string-keyed maps in
	 * DynDataMallInfo, but no code here links the two.
	 */
	private long serId = 0;
	private long uniqId = 0;
	private boolean areaSold = false;
	private boolean hasChance = false;
	private String pointcounts = null; // 购买获得的积分数

	public String getPointcounts() {
		return pointcounts;
	}

	public String getPrice() {
		return price;
	}

	public long getSerId() {
		return serId;
	}

	public long getUniqId() {
		return uniqId;
	}

	public boolean isAreaSold() {
		return areaSold;
	}

	public boolean isFree() {
		return free;
	}

	public boolean isHasChance() {
		return hasChance;
	}

	public boolean isMulti() {
		return multi;
	}

	public void setAreaSold(boolean areaSold) {
		this.areaSold = areaSold;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public void setHasChance(boolean hasChance) {
		this.hasChance = hasChance;
	}

	public void setMulti(boolean multi) {
		this.multi = multi;
	}

	public void setPointcounts(String pointcounts) {
		this.pointcounts = pointcounts;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSerId(long serId) {
		this.serId = serId;
	}

	public void setUniqId(long uniqId) {
		this.uniqId = uniqId;
	}

}
